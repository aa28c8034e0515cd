/*
 * Passes the result of the add-external-patient request to the listener given at construction.
 * Only a 200 whose body has status 1 hands the whole parsed response to onAddExternalPatient. A
 * 401 calls onAuthFail, and every other outcome, network errors included, ends in onError with a
 * text.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnAddExternalPatientResponse
import com.solreren.doc.data.network.models.addExternalPaient.AddExternalPatientResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddExternalPatientCallback(
    private val onAddExternalPatientResponse: OnAddExternalPatientResponse
) : Callback<AddExternalPatientResponse> {
    override fun onResponse(
        call: Call<AddExternalPatientResponse>,
        response: Response<AddExternalPatientResponse>
    ) {
        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    if (response.body()?.status == 1) {
                        onAddExternalPatientResponse.onAddExternalPatient(response.body()!!)
                    } else {
                        // Uses the server's mobile_msg when present and a fixed fallback
                        // otherwise; other codes and onFailure always use the fallback, never the
                        // server's text.
                        onAddExternalPatientResponse.onError(response.body()?.mobile_msg ?: "Something went wrong")
                    }
                }
            }
            401 -> {
                onAddExternalPatientResponse.onAuthFail()
            }
            else -> {
                onAddExternalPatientResponse.onError("Something went wrong")
            }
        }
    }

    override fun onFailure(call: Call<AddExternalPatientResponse>, t: Throwable) {
        onAddExternalPatientResponse.onError("Something went wrong")
    }
}
