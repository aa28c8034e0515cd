/*
 * Delivers the outcome of reporting a reference book to an OnReportReferencebookListener. A 200
 * reply with status 1 yields onReferenceBookReportSuccess with the server message, 401 yields
 * onAuthFail, and the other paths end in onReferenceBookReportFail. The 200 branch is guarded by
 * try/catch, so this callback does not let an exception escape from that branch.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.referencebooks.ReportReferenceBooks
import com.solreren.doc.ui.fragments.referencebooks.adapter.OnReportReferencebookListener
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostDoctorReportReferenceBookCallback(private val listener: OnReportReferencebookListener) :
    Callback<ReportReferenceBooks> {
    override fun onResponse(
        call: Call<ReportReferenceBooks>,
        response: Response<ReportReferenceBooks>
    ) {
        when (response.code()) {
            200 -> {
                // As in the doc-lead callback, a null body, a missing mobile_msg or an exception
                // from the listener is logged and reported as a failure.
                try {
                    if (response.body()?.status == 1) {
                        listener.onReferenceBookReportSuccess(response.body()?.mobile_msg!!)
                    } else {
                        listener.onReferenceBookReportFail(response.body()?.mobile_msg!!)
                    }
                } catch (e: Exception) {
                    // The log keeps the exception's class and message, while the listener only
                    // sees the generic text.
                    Logger.log(e.toString())
                    listener.onReferenceBookReportFail("Something went wrong")
                }

            }
            401 -> {
                listener.onAuthFail()
            }
            else -> {
                // Any code other than 200 and 401, such as 404 or 500, gets the fixed text, and
                // the error body is never read.
                listener.onReferenceBookReportFail("Something went wrong")
            }
        }

    }

    override fun onFailure(call: Call<ReportReferenceBooks>, t: Throwable) {
        // The throwable is logged here before the generic failure. The non-200 branch above
        // reports without logging.
        Logger.log(t.toString())
        listener.onReferenceBookReportFail("Something went wrong")
    }
}
