/*
 * Reads the quiz-submission reply as raw Gson JSON rather than a typed model, and reports it to
 * the listener given at construction. On 200 the status and mobile_msg fields choose between
 * onQuizSubmit and onErrorActivity; 401 and other failures go to their own hooks.
 */
package com.solreren.doc.presenters.interactors

import com.google.gson.JsonElement
import com.solreren.doc.callBacks.OnQuizResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubmitQuizCallback(private val onQuizResponse: OnQuizResponse): Callback<JsonElement> {

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        when(response.code()){
            200 ->{
                if (response.body() != null){
                    if (response.body()?.asJsonObject?.get("status")?.asInt == 1){
                        onQuizResponse.onQuizSubmit(response.body()?.asJsonObject?.get("mobile_msg")?.asString!!)
                    } else {
                        onQuizResponse.onErrorActivity(response.body()?.asJsonObject?.get("mobile_msg")?.asString!!)
                    }
                }
            }

            401 -> {
                onQuizResponse.onAuthFailActivity()
            }

            else -> {
                // Uses the server's error body text when there is one, and the HTTP reason phrase
                // when there is none.
                onQuizResponse.onErrorActivity(response.errorBody()?.string() ?: response.message())
            }
        }
    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        onQuizResponse.onErrorActivity(t.message ?: t.toString())
    }

}
