/*
 * Handles a patient history request and copies the total count from a response header into the
 * body before handing it to the listener. The count comes in the x-total-count header rather than
 * the JSON. It must be set on the body before onPatientHistoryResponse runs, which is why the
 * assignment comes before the listener call.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnPatientHistoryResponseListner
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PatientHistoryCallback(private val listener: OnPatientHistoryResponseListner) : Callback<PatientHistoryResponse> {
    override fun onResponse(call: Call<PatientHistoryResponse?>, response: Response<PatientHistoryResponse?>) {
        when (response.code()) {
            200 -> {
                if (response.body()?.status == 1) {
                    // The header value is stored on the body, so the listener reads the total from
                    // x_total_count.
                    response.body()?.x_total_count = response.headers()["x-total-count"]!!
                    listener.onPatientHistoryResponse(response.body()!!)
                } else {
                    listener.onError(response.body()?.mobile_msg ?: "Something went wrong")
                }
            }

            401 -> {
                listener.onAuthFail()
            }
            else -> {
                listener.onError("Something went wrong")
            }
        }
    }

    override fun onFailure(call: Call<PatientHistoryResponse?>, t: Throwable) {
        // Passes the exception message through, with a generic text when it is null.
        listener.onError(t.message ?: "Something went wrong")
    }
}
