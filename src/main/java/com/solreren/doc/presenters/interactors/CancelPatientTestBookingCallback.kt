/*
 * Passes the outcome of cancelling a patient's test booking to the listener. The result is either
 * success with the server's mobile_msg, onAuthFail on a 401, or a failure that carries a message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.testReports.CancelPatientTestBookingResponse
import com.solreren.doc.ui.fragments.testReports.OnCancelPatientTestBookingResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CancelPatientTestBookingCallback(
    private val onCancelPatientTestBookingResponseListener: OnCancelPatientTestBookingResponseListener
) :
    Callback<CancelPatientTestBookingResponse> {
    override fun onResponse(
        call: Call<CancelPatientTestBookingResponse>,
        response: Response<CancelPatientTestBookingResponse>
    ) {
        when (response.code()) {
            200 -> {

                // Matches only the exact string "1". A null body gives a null status, so it falls
                // to the failure branch with the fallback text.
                if (response?.body()?.status == "1") {
                    onCancelPatientTestBookingResponseListener.onCancelPatientTestBookingSuccess(
                        response?.body()?.mobile_msg!!
                    )
                } else {
                    onCancelPatientTestBookingResponseListener.onCancelPatientTestBookingFailure(
                        response?.body()?.mobile_msg ?: "Something went wrong"
                    )

                }
            }
            401 -> {
                onCancelPatientTestBookingResponseListener.onAuthFail()
            }
            else -> {

                // Other codes pass the raw error body text, or the HTTP reason phrase when there
                // is no error body.
                onCancelPatientTestBookingResponseListener.onCancelPatientTestBookingFailure(
                    response.errorBody()?.string() ?: response.message()
                )
            }
        }
    }

    /**
     * Transport errors report the exception's message, or its toString when the message is null.
     */
    override fun onFailure(call: Call<CancelPatientTestBookingResponse>, t: Throwable) {
        onCancelPatientTestBookingResponseListener.onCancelPatientTestBookingFailure(t.message ?: t.toString())
    }
}
