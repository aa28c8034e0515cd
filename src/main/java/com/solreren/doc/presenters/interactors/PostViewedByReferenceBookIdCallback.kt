/*
 * Handles the reply to a reference-book view-count request without any listener; the caller's
 * request is held only so its id can be logged. A 200 with status 1 posts a new ReferenceBooksData
 * event on the default EventBus for subscribers of that type. Other status values and HTTP codes
 * are only logged, and transport failures are dropped.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.referencebooks.REferenceBooksViewedByIDResponse
import com.solreren.doc.data.network.models.referencebooks.ReferenceBookViewCountRequest
import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksData
import com.solreren.doc.utils.Logger
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostViewedByReferenceBookIdCallback(
        val request: ReferenceBookViewCountRequest
) : Callback<REferenceBooksViewedByIDResponse> {
    override fun onFailure(call: Call<REferenceBooksViewedByIDResponse>, t: Throwable) {

    }

    override fun onResponse(
            call: Call<REferenceBooksViewedByIDResponse>,
            response: Response<REferenceBooksViewedByIDResponse>
    ) {
        if (response.code() == 200) {
            try {
                if (response.body()?.status == 1) {
                    Logger.log(response.body()?.mobile_msg)
                    // The event is built with no arguments, so nothing from the response goes into
                    // it.
                    EventBus.getDefault().post(ReferenceBooksData())
                } else {
                    Logger.log(response.body()?.mobile_msg)

                }
            } catch (e: Exception) {
                Logger.log(e.toString())
            }
        } else {
            Logger.log(request.reference_book_id + "lego")
        }
    }
}
