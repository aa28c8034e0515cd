/*
 * Turns a PIN verification response into a call on OnVerifyPINResponseListener. Only a 200 with a
 * body calls onVerifyPINSuccess, passing the body's validated value. Every other code, an empty
 * body, and transport failures all give onVerifyPINError with the same fixed text, so a 401 is not
 * told apart.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.checkmobi.OnVerifyPINResponseListener
import com.solreren.doc.data.network.models.checkmobi.VerifyPINReponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerifyCLICallback(private var listener: OnVerifyPINResponseListener) :
    Callback<VerifyPINReponse> {
    override fun onResponse(call: Call<VerifyPINReponse>, response: Response<VerifyPINReponse>) {
        if (response.code() == 200) {
            if (response.body() != null) {
                var reponse = response.body()
                listener.onVerifyPINSuccess(reponse?.validated!!)
            } else
                listener.onVerifyPINError("Something went wrong")
        } else
            listener.onVerifyPINError("Something went wrong")
    }

    override fun onFailure(call: Call<VerifyPINReponse>, t: Throwable) {
        listener.onVerifyPINError("Something went wrong")
    }
}
