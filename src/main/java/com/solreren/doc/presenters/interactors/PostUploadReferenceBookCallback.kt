/*
 * Reports the outcome of a reference-book upload to one OnUploadReferenceBookListener, passing
 * only the server's mobile_msg string and never the body itself. On a 200, status 1 means success
 * and any other status is a failure carrying the server's text. A 401 goes to onAuthFail, and
 * network errors or other codes fall back to a fixed message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.referencebooks.UploadReferenceBookResponse
import com.solreren.doc.ui.fragments.referencebooks.adapter.OnUploadReferenceBookListener
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostUploadReferenceBookCallback(
        val listener: OnUploadReferenceBookListener
) : Callback<UploadReferenceBookResponse> {
    override fun onFailure(call: Call<UploadReferenceBookResponse>, t: Throwable) {
        listener.onUploadReferenceBookFail("Something went wrong")
    }

    override fun onResponse(
            call: Call<UploadReferenceBookResponse>,
            response: Response<UploadReferenceBookResponse>
    ) {
        when (response.code()) {
            200 -> {
                // Any exception thrown here, including one from the listener itself, is logged
                // and reported as a failure.
                try {
                    // A missing body makes status null, which is not 1, so control takes the else
                    // branch, where the !! on mobile_msg throws and the catch reports the fixed
                    // message instead.
                    if (response.body()?.status == 1)
                        listener.onUploadReferenceBookSuccess(
                                response.body()?.mobile_msg!!
                        )
                    else {
                        listener.onUploadReferenceBookFail(
                                response.body()?.mobile_msg!!
                        )
                    }
                } catch (e: Exception) {
                    Logger.log(e.toString())
                    listener.onUploadReferenceBookFail("Something went wrong")
                }
            }
            401 -> listener.onAuthFail()
            else -> listener.onUploadReferenceBookFail("Something went wrong")
        }
    }
}
