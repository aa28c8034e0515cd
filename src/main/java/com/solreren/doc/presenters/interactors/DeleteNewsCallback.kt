/*
 * Maps a news deletion result onto the listener. A 200 whose body has status 1 goes to
 * onDeleteNewsResponse, a 401 goes to onAuthFail, and other outcomes go to
 * onDeleteNewsFailResponse with a message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.common.CommonResponse
import com.solreren.doc.ui.fragments.news.OnDeleteNewsResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeleteNewsCallback(private val listener: OnDeleteNewsResponseListener) : Callback<CommonResponse>{
    override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
        when(response.code()){
            200 -> {
                // A 200 with no body fails this check, so no listener method is called at all.
                if(response.body() != null){
                    if(response.body()?.status ==1){
                        listener.onDeleteNewsResponse(response.body()!!)

                    }else{
                        // The server's mobile_msg is used when present, and the fixed text only
                        // when it is null.
                        listener.onDeleteNewsFailResponse((response.body()?.mobile_msg ?: "Something went wrong"))

                    }
                }
            }

            401 -> listener.onAuthFail()

            else -> listener.onDeleteNewsFailResponse("Something went wrong")
        }
    }

    override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
        listener.onDeleteNewsFailResponse("Something went wrong")
    }
}
