/*
 * Reports the result of submitting a case of the day to an OnPostCaseResponseListener. A 200 body
 * is judged by its status field, 401 goes to onAuthFail, and all other outcomes go to
 * onSubmitCaseOfTheDayResponseFail. Unlike the login callback, auth failure has its own listener
 * method rather than a message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.common.CommonResponse
import com.solreren.doc.ui.fragments.postCaseOfTheDay.selectAuthor.remoteCalls.OnPostCaseResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostCaseCallback(private val listener: OnPostCaseResponseListener) : Callback<CommonResponse> {
    override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
        when (response.code()) {
            200 -> {
                // A 200 with a null body reaches no listener method.
                if (response.body() != null) {
                    if (response.body()?.status == 1) {
                        // The server's mobile_msg is the confirmation text, so it must be non-null
                        // when status is 1 or the !! throws.
                        listener.onSubmitCaseOfTheDayResponse(response.body()?.mobile_msg!!)
                    } else {
                        listener.onSubmitCaseOfTheDayResponseFail(response.body()?.mobile_msg ?: "Something went wrong")
                    }
                }
            }
            401 -> {
                listener.onAuthFail()
            }
            else -> {
                listener.onSubmitCaseOfTheDayResponseFail("Something went wrong")
            }
        }
    }

    /**
     * The throwable is ignored, so every transport error shows the same fixed text.
     */
    override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
        listener.onSubmitCaseOfTheDayResponseFail("Something went wrong")
    }
}
