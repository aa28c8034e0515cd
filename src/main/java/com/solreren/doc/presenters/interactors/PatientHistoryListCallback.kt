/*
 * Handles a request for a list of patient histories and gives the listener the parsed body along
 * with the total count from the response header. The count is copied from x-total-count onto the
 * body before the listener is called. A 401 is sent to onAuthFail, and any other error becomes a
 * message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnPatientHistoryListResponseListner
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryListResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PatientHistoryListCallback(private val listener: OnPatientHistoryListResponseListner) : Callback<PatientHistoryListResponse> {
    override fun onResponse(call: Call<PatientHistoryListResponse?>, response: Response<PatientHistoryListResponse?>) {
        when (response.code()) {
            200 -> {
                if (response.body()?.status == 1) {
                    // This runs only on status 1 and must come before the listener call, or the
                    // listener would see x_total_count unset.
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
                // For codes other than 200 and 401, the error body is ignored and a fixed message
                // is used.
                listener.onError("Something went wrong")
            }
        }
    }

    override fun onFailure(call: Call<PatientHistoryListResponse?>, t: Throwable) {
        // Failures without a response report the exception message, or a generic text when it has
        // none.
        listener.onError(t.message ?: "Something went wrong")
    }
}
