/*
 * Reports an oncology medicine details reply to an OnOncoMedicineDetailsResponseListener. HTTP 200
 * with status 1 sends the whole body to onSuccessResponse, and a 200 with another status sends
 * mobile_msg, or a fixed text, to onError. A 401 calls onAuthFail, and other codes and transport
 * failures send the fixed text.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.ui.fragments.oncology.callbacks.OnOncoMedicineDetailsResponseListener
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineDetailsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetOncoMedicineDetailsCallback internal constructor(private val listener: OnOncoMedicineDetailsResponseListener) :
    Callback<OncoMedicineDetailsResponse> {
    override fun onResponse(
        call: Call<OncoMedicineDetailsResponse>,
        response: Response<OncoMedicineDetailsResponse>
    ) {

        when(response.code()){
            200->{
                // When the 200 body is null, neither branch runs and the listener gets no call.
                if(response.body()!=null){
                    if(response.body()?.status==1){
                        listener.onSuccessResponse(response.body()!!)
                    }else{
                        listener.onError(response.body()?.mobile_msg ?: "Something went wrong")

                    }
                }
            }
            401->{
                listener.onAuthFail()
            }
            else->{
                listener.onError("Something went wrong")

            }
        }

    }

    override fun onFailure(call: Call<OncoMedicineDetailsResponse>, t: Throwable) {
        listener.onError("Something went wrong")
    }
}
