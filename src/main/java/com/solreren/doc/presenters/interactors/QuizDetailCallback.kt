/*
 * Relays a quiz detail response to OnQuizResponse, which also receives other quiz callbacks,
 * through its Activity-named methods. Success needs HTTP 200 and body status 1. A 401 calls
 * onAuthFailActivity, and other results call onErrorActivity with a message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnQuizResponse
import com.solreren.doc.data.network.models.quiz.ModelQuizDetailsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuizDetailCallback(private val response: OnQuizResponse) : Callback<ModelQuizDetailsResponse> {
    /**
     * The reply parameter is named res because the constructor property is already named response,
     * so response here always means the listener.
     */
    override fun onResponse(call: Call<ModelQuizDetailsResponse?>, res: Response<ModelQuizDetailsResponse?>) {
        when (res.code()) {
            200 -> {
                if (res.body() != null) {
                    if (res.body()?.status == 1) {
                        // Hands over the whole body, not just a data part.
                        response.onQuizDetials(res.body()!!)
                    } else {
                        response.onErrorActivity(res.body()?.mobile_msg ?: "Something went wrong")
                    }
                }
            }

            // Other codes report the error body's text converted with toString.
            401 -> response.onAuthFailActivity()
            else -> response.onErrorActivity(res.errorBody()?.string().toString())
        }
    }


    override fun onFailure(call: Call<ModelQuizDetailsResponse?>, t: Throwable) {
        // Falls back to the exception's string form when its message is null.
        response.onErrorActivity(t.message ?: t.toString())
    }
}
