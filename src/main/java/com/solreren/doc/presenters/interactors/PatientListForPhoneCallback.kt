/*
 * Looks up the patients linked to a phone number and passes the result to
 * OnPatientListForPhoneResponseListner. A 200 reply with status 1 gives the listener the whole
 * body. Other replies give it the server's message, onAuthFail, or the raw error text.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnPatientListForPhoneResponseListner
import com.solreren.doc.data.network.models.patientHistory.PatientListForPhoneResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PatientListForPhoneCallback(private val listener: OnPatientListForPhoneResponseListner) : Callback<PatientListForPhoneResponse> {
    override fun onResponse(call: Call<PatientListForPhoneResponse?>, response: Response<PatientListForPhoneResponse?>) {
        when (response.code()) {
            200 -> {
                // The body is read with safe calls, so status 1 is required before the body is
                // handed over.
                if (response.body()?.status == 1) {
                    listener.onPatientListForPhoneResponse(response.body()!!)
                } else {
                    listener.onError(response.body()?.mobile_msg ?: "Something went wrong")
                }
            }

            401 -> {
                listener.onAuthFail()
            }
            else -> {
                // Shows the server's error body text, or the HTTP reason phrase when there is no
                // error body.
                listener.onError(response.errorBody()?.string() ?: response.message())
            }
        }
    }

    override fun onFailure(call: Call<PatientListForPhoneResponse?>, t: Throwable) {
        listener.onError(t.message ?: t.toString())
    }
}
