/*
 * Forwards an obituary details reply to an OnObituaryDetailsResponseListener: the whole body on
 * HTTP 200 with status 1, onAuthFail on 401, and onObituaryDetailsFailResponse otherwise. Only a
 * 200 body with a non-success status carries the server's mobile_msg. Other codes and transport
 * failures get a fixed text.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.obituary.ObituaryDetailsResponse
import com.solreren.doc.ui.fragments.obituary.OnObituaryDetailsResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetObituaryDetailsCallback internal constructor(private val listener: OnObituaryDetailsResponseListener) :
    Callback<ObituaryDetailsResponse> {
    override fun onResponse(
        call: Call<ObituaryDetailsResponse>,
        response: Response<ObituaryDetailsResponse>)   {

        when(response.code()){
            200 ->{
                // A 200 reply with a null body matches neither branch, so the listener hears
                // nothing for it.
                if(response.body()!=null){
                    if(response.body()?.status==1){
                        listener.onObituaryDetailsResponse(response.body()!!)

                    }else{
                        listener.onObituaryDetailsFailResponse(response.body()?.mobile_msg ?: "Something went wrong")
                    }
                }
            }
            401->{
                listener.onAuthFail()

            }
            else->{
                listener.onObituaryDetailsFailResponse("Something went wrong")

            }
        }

    }

    override fun onFailure(call: Call<ObituaryDetailsResponse>, t: Throwable) {
        listener.onObituaryDetailsFailResponse("Something went wrong")

    }


}
