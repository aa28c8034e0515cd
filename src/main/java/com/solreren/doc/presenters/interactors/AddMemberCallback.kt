/*
 * Routes the add-member response, read as untyped Gson JSON, to the save-member listener. Success
 * means the object's "status" field equals 1, and then the raw JsonElement is forwarded for the
 * listener to parse. A 401 calls onAuthFail and everything else calls onError.
 */
package com.solreren.doc.presenters.interactors

import com.google.gson.JsonElement
import com.solreren.doc.callBacks.OnSaveMemberListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddMemberCallback(
    private val onSaveMemberListener: OnSaveMemberListener
) :
    Callback<JsonElement> {
    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    if (response.body()?.asJsonObject?.get("status")?.asInt == 1) {
                        onSaveMemberListener.onSaveMemberResponse(response.body()!!)
                    } else {
                        onSaveMemberListener.onError(response.body()?.asJsonObject?.get("mobile_msg")?.asString!!)
                    }

                }
            }
            401 -> {
                onSaveMemberListener.onAuthFail()
            }
            else -> {
                // Reads the error body as a string, which consumes it, and falls back to the HTTP
                // reason phrase when there is no error body.
                onSaveMemberListener.onError(response.errorBody()?.string() ?: response.message())
            }
        }

    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        onSaveMemberListener.onError(t.message ?: t.toString())
    }
}
