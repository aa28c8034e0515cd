/*
 * Turns the test-booking response, read as raw Gson JSON, into listener calls. Unlike the other
 * JSON callbacks here, success passes only the server's mobile_msg text to onPostTestResponse, not
 * the body.
 */
package com.solreren.doc.presenters.interactors

import com.google.gson.JsonElement
import com.solreren.doc.callBacks.OnTestBook
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BookTestCallback(
    private val onTestBook: OnTestBook
) : Callback<JsonElement> {

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    if (response.body()?.asJsonObject?.get("status")?.asInt == 1) {
                        onTestBook.onPostTestResponse(response.body()?.asJsonObject?.get("mobile_msg")?.asString!!)

                    } else {
                        onTestBook.onError(response.body()?.asJsonObject?.get("mobile_msg")?.asString!!)
                    }
                }
            }
            401 -> {
                // This listener's onAuthFail takes a message, so a fixed text is supplied.
                onTestBook.onAuthFail("Auth Fail")
            }
            else -> {
                // Other codes report the raw error body or the HTTP reason phrase.
                onTestBook.onError(response.errorBody()?.string() ?: response.message())
            }
        }
    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        onTestBook.onError(t.message ?: t.toString())
    }
}
