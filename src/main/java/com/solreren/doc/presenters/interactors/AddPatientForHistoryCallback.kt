/*
 * Forwards the add-patient-for-history result to the listener. Status 1 in a 200 body passes the
 * parsed response to onAddPatientForHistoryResponse, a 401 calls onAuthFail, and everything else
 * goes to onError as a string.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnAddPatientForHistoryResponseListner
import com.solreren.doc.data.network.models.patientHistory.AddPatientForHistoryResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddPatientForHistoryCallback(
    private val listner: OnAddPatientForHistoryResponseListner
) : Callback<AddPatientForHistoryResponse> {
    override fun onResponse(
        call: Call<AddPatientForHistoryResponse>,
        response: Response<AddPatientForHistoryResponse>
    ) {
        when (response.code()) {
            200 -> {
                // A 200 with no body needs no separate check: its status reads as null, which is
                // not 1, so onError gets the fallback text.
                if (response.body()?.status == 1) {
                    listner.onAddPatientForHistoryResponse(response.body()!!)
                } else {
                    listner.onError(response.body()?.mobile_msg ?: "Something went wrong")
                }
            }
            401 -> {
                listner.onAuthFail()
            }
            else -> {
                listner.onError(response.errorBody()?.string() ?: response.message())

            }
        }
    }

    override fun onFailure(call: Call<AddPatientForHistoryResponse>, t: Throwable) {
        listner.onError(t.message ?: t.toString())
    }
}
