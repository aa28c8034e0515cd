/*
 * Sends a feedback request to the server and turns the HTTP outcome into one of two listener
 * callbacks. The stored token is read from preferences once, when the manager is built, and is
 * passed with every submission. The call runs asynchronously through Retrofit's enqueue, so
 * results arrive later in the Callback rather than as a return value.
 */
package com.solreren.doc.ui.fragments.feedback

import com.google.gson.JsonObject
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.callBacks.OnSubmitFeedbackResponseListener
import com.solreren.doc.data.network.DoctorAppAPIService
import com.solreren.doc.data.network.DoctorAppClient
import com.solreren.doc.data.network.models.feedback.FeedBackRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedbackDataManager {
    private val token: String = Pref.getString("TOKEN", "")

    /**
     * Each access builds a fresh service proxy from the shared client; nothing is cached here.
     */
    private val apiService: DoctorAppAPIService
        get() = DoctorAppClient.client.create(DoctorAppAPIService::class.java)


    fun onSubmitFeedback(
        feedBackRequest: FeedBackRequest,
        onSubmitFeedbackResponseListener: OnSubmitFeedbackResponseListener
    ) {

        val call = apiService.submitFeedback(feedBackRequest, token)

        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                // A 200 is parsed, and the body's integer "status" field decides the outcome:
                // status 1 reports success and status 0 reports an error, both carrying the
                // server's "mobile_msg" text.
                when (response.code()) {
                    200 -> {
                        if (response.body() != null) {
                            if (response.body()?.get("status")
                                    ?.asInt == 1
                            ) {

                                onSubmitFeedbackResponseListener.onSubmitFeeddbackSuccess(
                                    response.body()?.get(
                                        "mobile_msg"
                                    )?.asString!!
                                )

                            } else {
                                onSubmitFeedbackResponseListener.onSubmitFeeddbackError(
                                    response.body()?.get(
                                        "mobile_msg"
                                    )?.asString!!
                                )
                            }
                        }
                    }
                    // A 401 gets a fixed message; any other code forwards the raw error body text,
                    // or an empty string when there is none.
                    401 -> onSubmitFeedbackResponseListener.onSubmitFeeddbackError("Auth Fail")
                    else -> onSubmitFeedbackResponseListener.onSubmitFeeddbackError(response.errorBody()?.string().orEmpty())

                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                // Network or conversion failures report the exception message, falling back to its
                // toString when the message is null.
                onSubmitFeedbackResponseListener.onSubmitFeeddbackError(t.message ?: t.toString())
            }
        })
    }
}
