/*
 * Handles the app version lookup. On a 200, the data of a reply with status 1 goes to
 * onGetAppInfoResponse, and the server's mobile_msg goes to onGetAppInfoError for any other
 * status. A 401 goes to onAuthFail, and any other outcome to a fixed error.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetAppInfoResponseListener
import com.solreren.doc.data.network.models.appInfo.AppVersionResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetAppInfoCallback(private val listener: OnGetAppInfoResponseListener) : Callback<AppVersionResponse>{
    override fun onResponse(call: Call<AppVersionResponse>, response: Response<AppVersionResponse>) {
        when(response.code()){
            200 -> {
                // Any exception in this block, including from the !! on data or mobile_msg, is
                // only logged, so in that case the listener hears nothing.
                try{
                    if(response.body()?.status == 1){
                        listener.onGetAppInfoResponse(response.body()?.data!!)
                    }else{
                        listener.onGetAppInfoError(response.body()?.mobile_msg!!)
                    }
                }catch (ex: Exception){
                    Logger.log(ex.toString())
                }

            }


            401 -> {
                listener.onAuthFail()
            }

            else -> listener.onGetAppInfoError("Something went wrong")
        }
    }

    override fun onFailure(call: Call<AppVersionResponse>, t: Throwable) {
        listener.onGetAppInfoError("Something went wrong")
    }
}
