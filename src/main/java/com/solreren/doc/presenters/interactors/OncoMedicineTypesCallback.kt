/*
 * Turns the Retrofit result of an onco medicine type request into a call on the listener: success
 * with the whole body, an error message, or an auth failure. Retrofit calls onResponse for any
 * HTTP reply and onFailure when no reply arrives, so both paths report to the same listener.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.ui.fragments.oncology.callbacks.OnOncoMedicineTypeResponseListener
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineTypeResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OncoMedicineTypesCallback(private val listener: OnOncoMedicineTypeResponseListener) : Callback<OncoMedicineTypeResponse> {
    override fun onResponse(call: Call<OncoMedicineTypeResponse>, response: Response<OncoMedicineTypeResponse>) {
        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    // A 200 reply alone is not success. The body's status field must equal 1, and
                    // any other value is treated as a refusal from the server.
                    if (response.body()?.status == 1) {
                        listener.onSuccessResponse(response.body()!!)
                    } else {
                        // Prefers the server's mobile_msg text and falls back to a generic message
                        // when it is null.
                        listener.onError(response.body()?.mobile_msg ?: "Something went wrong")
                    }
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

    override fun onFailure(call: Call<OncoMedicineTypeResponse>, t: Throwable) {
        // Network and conversion failures arrive here. The throwable is dropped, so the user sees
        // only the generic message.
        listener.onError("Something went wrong")
    }
}
