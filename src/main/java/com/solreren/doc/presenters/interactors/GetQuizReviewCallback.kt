/*
 * Reports the quiz review request to an OnQuizResponse listener through its activity-side methods.
 * It passes the data object on a 200 with status 1, the reply's mobile_msg on other statuses,
 * onAuthFailActivity on a 401, and error text otherwise.
 */
package com.solreren.doc.presenters.interactors

import com.google.gson.JsonObject
import com.solreren.doc.callBacks.OnQuizResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetQuizReviewCallback(
    private val onQuizResponse: OnQuizResponse
) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

        when (response.code()) {
            200 -> {
                // A 200 reply with a null body calls no listener method.
                if (response.body() != null) {
                    if (response.body()?.get("status") != null && response.body()?.get("status")!!.asInt === 1) {
                        val data = response.body()?.get("data")?.asJsonObject
                        onQuizResponse.onQuizReview(data!!)
                    } else {
                        onQuizResponse.onErrorActivity(response.body()!!.asJsonObject.get("mobile_msg").asString)
                    }

                }
            }
            401 -> {
                onQuizResponse.onAuthFailActivity()
            }
            else -> {
                // The error text is the error body, or the HTTP status message when there is none.
                var errorMessage =  response.errorBody()?.string() ?: response.message()
                onQuizResponse.onErrorActivity(errorMessage)
            }
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        onQuizResponse.onErrorActivity(t.message ?: t.toString())
    }
}
