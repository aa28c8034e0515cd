/*
 * Reads a wallet balance update response as untyped Gson JSON and reports it to an
 * OnGetUpdatedWalletBalance listener. The status, data and mobile_msg fields are looked up by name
 * on the body's JSON object, and only status 1 passes the raw data element on. A 401 calls
 * onAuthFail with a fixed text, and other codes and network failures call onError.
 */
package com.solreren.doc.presenters.interactors

import com.google.gson.JsonElement
import com.solreren.doc.callBacks.OnGetUpdatedWalletBalance
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdatedWalletCallback(val getUpdatedWalletBalance: OnGetUpdatedWalletBalance):
    Callback<JsonElement> {

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    // Gson's asInt converts the status value, so both a JSON number 1 and a string
                    // "1" count as success.
                    if (response.body()?.asJsonObject?.get("status")?.asInt == 1) {
                        val data:JsonElement? = response.body()?.asJsonObject?.get("data")
                        getUpdatedWalletBalance.onGetUpdatedWalletBalanceResponse(data!!)
                    } else {
                        getUpdatedWalletBalance.onError(response.body()?.asJsonObject?.get("mobile_msg")?.asString!!)
                    }
                }
            }

            401 -> {
                getUpdatedWalletBalance.onAuthFail("Auth Fail")
            }

            else -> {
                getUpdatedWalletBalance.onError(response.errorBody()?.string().orEmpty())
            }

        }
    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        getUpdatedWalletBalance.onError(t.message ?: t.toString())
    }

}
