/*
 * Hands the obituary_list from a successful obituary list reply to an
 * OnObituaryListResponseListener, or reports onAuthFail for 401 or a failure text otherwise. The
 * decision runs first on the HTTP code and then on the body's status, which must equal 1 for
 * success.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.obituary.ObituaryListResponse
import com.solreren.doc.ui.fragments.obituary.OnObituaryListResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetObituaryListCallback internal constructor(private val listener: OnObituaryListResponseListener) :
    Callback<ObituaryListResponse> {
    override fun onResponse(
        call: Call<ObituaryListResponse>,
        response: Response<ObituaryListResponse>) {
        when(response.code()){
            200 ->{
                if(response.body()!=null){
                    if(response.body()?.status==1){
                        // Both data and obituary_list must be present when status is 1; if either
                        // is null, !! throws instead of calling the listener.
                        listener.onObituaryListResponse(response.body()?.data?.obituary_list!!)

                    }else{
                        listener.onObituaryListFailResponse(response.body()?.mobile_msg ?: "Something went wrong")
                    }
                }
            }
            401->{
                listener.onAuthFail()

            }
            else->{
                listener.onObituaryListFailResponse("Something went wrong")

            }
        }

    }

    override fun onFailure(call: Call<ObituaryListResponse>, t: Throwable) {
        listener.onObituaryListFailResponse("Something went wrong")

    }
}
