/*
 * Reads the raw Gson JsonElement reply to a register-patient call as a JSON object and forwards it
 * to an OnSaveMemberListener. Its status field chooses between onSaveMemberResponse with the whole
 * element and onError with its mobile_msg.
 */
package com.solreren.doc.presenters.interactors

import com.google.gson.JsonElement
import com.solreren.doc.callBacks.OnSaveMemberListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterPatientModelCallback(val listener: OnSaveMemberListener) : Callback<JsonElement> {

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
                        // A missing status key yields null, which is not 1, so {"status":1}
                        // succeeds while {"status":0} or {} count as failed.
                        status = json["status"]?.asInt == 1
                    }
                    if (status) {
                        listener.onSaveMemberResponse(response.body()!!)
                    } else {
                        val errorMessage = response.body()?.asJsonObject?.get("mobile_msg")?.asString
                        listener.onError(errorMessage!!)
                    }
                }
            }
            // A 401 is reported through onError with fixed text, as this listener has no separate
            // auth method.
            401 -> listener.onError("Auth Fail")
            else -> {
                // Other codes pass the raw error body text, or the HTTP reason phrase when there
                // is no error body.
                listener.onError(response.errorBody()?.string() ?: response.message())
            }
        }
    }
}
