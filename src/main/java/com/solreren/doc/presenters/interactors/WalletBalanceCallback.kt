/*
 * Reads a wallet balance from an untyped Gson JsonElement reply instead of a model class. A 200
 * body with "status" 1 yields data.balance as a string, and any other status yields the body's
 * "msg". A 401 goes to onAuthFail, and other codes and transport errors go to
 * onGetWalletBalanceError.
 */
package com.solreren.doc.presenters.interactors

import com.google.gson.JsonElement
import com.solreren.doc.callBacks.OnGetWalletBalance
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WalletBalanceCallback(private val listener: OnGetWalletBalance) : Callback<JsonElement> {
    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    // A missing "status" key makes the chain null, which is not 1, so the else
                    // branch runs. asJsonObject throws if the body is not a JSON object.
                    if(response.body()?.asJsonObject?.get("status")?.asInt==1){
                        // For example, {"status":1,"data":{"balance":"250.00"}} gives "250.00",
                        // and a numeric balance 250 gives "250". A missing data or balance makes
                        // the !! throw.
                        listener.onGetWalletBalanceResponse(response.body()?.asJsonObject?.get("data")?.asJsonObject?.get("balance")?.asString!!)
                    }else{
                        listener.onGetWalletBalanceError(response.body()?.asJsonObject?.get("msg")?.asString!!)
                    }
                }
            }
            401->{
                listener.onAuthFail()
            }
            else -> {
                // orEmpty turns a missing error body into "", so the listener can receive an empty
                // message.
                listener.onGetWalletBalanceError(response.errorBody()?.string().orEmpty())
            }
        }
    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        listener.onGetWalletBalanceError(t.message ?: t.toString())
    }
}
