/*
 * Turns a validation request's Retrofit result into one of two listener calls. An HTTP 200 with a
 * body sends its id and dialing number to onCheckMobiSuccess. Any other code, a missing body or a
 * transport failure sends a fixed message to onCheckMobiError.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.checkmobi.OnValidationRequestResponseListener
import com.solreren.doc.data.network.models.checkmobi.ValidationRequestResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckMobiRequestCallback(private val onValidationRequestResponseListener: OnValidationRequestResponseListener) : Callback<ValidationRequestResponse>{
    override fun onResponse(
        call: Call<ValidationRequestResponse>,
        response: Response<ValidationRequestResponse>
    ) {
        if(response.code() == 200){
            if(response.body() != null){
                // Both id and dialing_number are forced with !!, so a 200 body lacking either
                // throws instead of reaching the listener.
                onValidationRequestResponseListener.onCheckMobiSuccess(response.body()?.id!! , response.body()?.dialing_number!!)
            }else{
                onValidationRequestResponseListener.onCheckMobiError("Something went wrong")
            }
        }else{
            onValidationRequestResponseListener.onCheckMobiError("Something went wrong")
        }

    }

    override fun onFailure(call: Call<ValidationRequestResponse>, t: Throwable) {
        onValidationRequestResponseListener.onCheckMobiError("Something went wrong")
    }
}
