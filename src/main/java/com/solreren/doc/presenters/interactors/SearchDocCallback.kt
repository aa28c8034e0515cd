/*
 * Delivers the result of a doctor search to an OnSearchDocResponseListener. On a 200 with status 1
 * only the body's data list is passed on; otherwise its mobileMsg is reported as an error. A 401
 * goes to onAuthFail, and other codes or transport errors become error strings.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.searchDoc.DocSearchResponse
import com.solreren.doc.ui.fragments.healthiesTransfer.remoteCallbacks.OnSearchDocResponseListener
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchDocCallback(
        val listener: OnSearchDocResponseListener
) : Callback<DocSearchResponse> {
    override fun onFailure(call: Call<DocSearchResponse>, t: Throwable) {
        listener.onGetDocDataError(t.message ?: t.toString())
    }

    override fun onResponse(
            call: Call<DocSearchResponse>,
            response: Response<DocSearchResponse>
    ) {
        when (response.code()) {
            200 -> {
                try {
                    // Status is compared with the Long literal 1L here, unlike the Int comparisons
                    // in the other callbacks.
                    if (response.body()?.status == 1L) {
                        listener.onGetDocDataResponse(response.body()?.data!!)
                    } else {
                        listener.onGetDocDataError(response.body()?.mobileMsg!!)
                    }
                } catch (e: Exception) {
                    Logger.log(e.toString())
                }
            }
            401 -> listener.onAuthFail()
            else -> listener.onGetDocDataError("Something went wrong")
        }
    }
}
