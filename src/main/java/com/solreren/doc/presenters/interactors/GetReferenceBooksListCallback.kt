/*
 * Passes the reference book list from a 200 reply with status 1 to its listener, and sends a 401
 * to onAuthFail. Any other status, HTTP code or network failure goes to the fail method, with the
 * reply's mobile_msg when present and a fixed text otherwise.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksResponse
import com.solreren.doc.ui.fragments.referencebooks.OnGetReferenceBooksResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetReferenceBooksListCallback(private val listener: OnGetReferenceBooksResponseListener) :
    Callback<ReferenceBooksResponse> {

    override fun onResponse(call: Call<ReferenceBooksResponse>, response: Response<ReferenceBooksResponse>) {
        when (response.code()) {
            200 -> {
                // A 200 reply with no body reaches no listener method.
                if (response.body() != null) {
                    if (response.body()!=null && response.body()!!.status===1) {
                        listener.onGetReferenceBooksResponse(response.body()!!.data!!.books)
                    }
                    else
                        listener.onGetReferenceBooksResponseFail(response.body()?.mobile_msg ?: "Something went wrong")
                }
            }

            401->{
                listener.onAuthFail()
            }

            else -> {
                // The error body is not read here, so every such code shows the same text.
                listener.onGetReferenceBooksResponseFail("Something went wrong")
            }
        }
    }

    override fun onFailure(call: Call<ReferenceBooksResponse>, t: Throwable) {
        listener.onGetReferenceBooksResponseFail("Something went wrong")

    }
}
