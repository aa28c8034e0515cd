/*
 * Maps the Retrofit outcome of an onco medicine search to the search listener as success, error
 * text or auth failure. onResponse branches on the HTTP status code. onFailure covers calls that
 * produced no response at all.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.ui.fragments.oncology.callbacks.OnOncoMedicineSearchResponseListener
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineSearchResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OncoSearchCallback(private val listener: OnOncoMedicineSearchResponseListener) : Callback<OncoMedicineSearchResponse> {
    override fun onResponse(call: Call<OncoMedicineSearchResponse>, response: Response<OncoMedicineSearchResponse>) {
        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    // Success also requires status 1 in the body. For example, a 200 reply
                    // carrying status 0 goes to onError with the server's mobile_msg.
                    if (response.body()?.status == 1) {
                        listener.onSuccessResponse(response.body()!!)
                    } else {
                        listener.onError(response.body()?.mobile_msg ?: "Something went wrong")
                    }
                }
            }

            // A 401 is routed to its own callback so the listener can handle the rejected session
            // instead of showing text.
            401 -> {
                listener.onAuthFail()
            }
            else -> {
                // Any other code, such as 404 or 500, gets a fixed message, and the error body is
                // not read.
                listener.onError("Something went wrong")
            }
        }
    }

    override fun onFailure(call: Call<OncoMedicineSearchResponse>, t: Throwable) {
        listener.onError("Something went wrong")
    }
}
