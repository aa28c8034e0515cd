/*
 * Reads the Youth Berry balance from an untyped Gson JsonElement reply, using the same JSON keys
 * as the wallet balance callback. It reports data.balance on status 1, otherwise "msg", and sends
 * 401 to onAuthFail. Unlike the wallet callback, a non-200 reply without an error body falls back
 * to the HTTP reason phrase rather than an empty string.
 */
package com.solreren.doc.presenters.interactors

import com.google.gson.JsonElement
import com.solreren.doc.callBacks.OnGetYouthBErryBalance
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class YouthBerryBalanceCallback(private val listener: OnGetYouthBErryBalance) : Callback<JsonElement> {

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        listener.onGetYouthBerryBalanceError(t.message ?: t.toString())
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    // A missing "status" key yields null, so the else branch runs. asJsonObject
                    // throws when the body is a JSON array or primitive.
                    if (response.body()?.asJsonObject?.get("status")?.asInt == 1) {
                        // Both data and balance must be present. For example,
                        // {"status":1,"data":{"balance":12}} passes "12".
                        listener.onGetYouthBerryBalanceResponse(response.body()?.asJsonObject?.get("data")?.asJsonObject?.get("balance")?.asString!!)
                    } else {
                        // On a non-1 status, "msg" must exist or the !! throws instead of
                        // reporting an error.
                        listener.onGetYouthBerryBalanceError(response.body()?.asJsonObject?.get("msg")?.asString!!)
                    }
                }
            }
            401 -> {
                listener.onAuthFail()
            }
            else -> {
                listener.onGetYouthBerryBalanceError(response.errorBody()?.string() ?: response.message())
            }
        }

    }

}
