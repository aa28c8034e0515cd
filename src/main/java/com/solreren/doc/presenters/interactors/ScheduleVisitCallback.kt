/*
 * Reads the Gson JsonElement reply to a visit-scheduling call as a JSON object and reports it to
 * an OnVisitScheduled listener. Status 1 passes the whole element to onVisitScheduled, and any
 * other value passes the server's text to onError.
 */
package com.solreren.doc.presenters.interactors

import com.google.gson.JsonElement
import com.solreren.doc.callBacks.OnVisitScheduled
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScheduleVisitCallback(val listener: OnVisitScheduled) : Callback<JsonElement> {

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        listener.onError(t.message ?: t.toString())
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    val json = response.body()?.asJsonObject
                    var status = false
                    if (json != null) {
                        status = json["status"]?.asInt == 1
                    }
                    if (status) {
                        listener.onVisitScheduled(response.body()!!)
                    } else {
                        // The failure text comes from the msg key.
                        val errorMessage = response.body()?.asJsonObject?.get("msg")?.asString
                        listener.onError(errorMessage!!)
                    }
                }
            }
            // A 401 goes to onAuthFail. Other codes pass the error body through a string template,
            // so an absent error body arrives as the text "null".
            401 -> listener.onAuthFail()
            else -> listener.onError("${response.errorBody()?.string()}")
        }
    }
}
