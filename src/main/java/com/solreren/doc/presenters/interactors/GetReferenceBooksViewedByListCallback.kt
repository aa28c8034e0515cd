/*
 * Hands the data object of a 200 reply with status 1 to the viewed-by listener, and a 401 calls
 * onAuthFail. Every other outcome calls the viewed-by fail method, with the reply's mobile_msg
 * when present or a fixed message otherwise.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksViewedByResponse
import com.solreren.doc.ui.fragments.referencebooks.referenceBookViewedBy.OnGetReferenceBooksViewedByResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetReferenceBooksViewedByListCallback(private val listener: OnGetReferenceBooksViewedByResponseListener) :
    Callback<ReferenceBooksViewedByResponse> {

    override fun onResponse(call: Call<ReferenceBooksViewedByResponse>, response: Response<ReferenceBooksViewedByResponse>) {
        when (response.code()) {
            200 -> {
                // With a null body on a 200, nothing is reported, so the caller gets no callback.
                if (response.body() != null) {
                    if (response.body() != null && response.body()!!.status === 1) {
                        listener.onGetReferenceBooksViewedByResponse(response.body()!!.data!!)
                    } else
                        listener.onGetReferenceBooksResponseViewedByFail(response.body()?.mobile_msg ?: "Something went wrong")
                }
            }

            401 -> {
                listener.onAuthFail()
            }

            else -> {
                // The error body is not read, so each code other than 200 and 401 shows the same
                // text.
                listener.onGetReferenceBooksResponseViewedByFail("Something went wrong")
            }
        }
    }

    override fun onFailure(call: Call<ReferenceBooksViewedByResponse>, t: Throwable) {
        // Network failures drop the Throwable's message and show the fixed text.
        listener.onGetReferenceBooksResponseViewedByFail("Something went wrong")

    }
}
