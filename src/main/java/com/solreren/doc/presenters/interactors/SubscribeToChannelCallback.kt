/*
 * Handles the reply to a channel subscription request, which arrives as a plain JsonObject. Only
 * HTTP 200 with status "1" reports success. Every other outcome, including 401 and network
 * failure, goes to onSubscribeFail with a message, so the listener gets no separate auth-failure
 * callback.
 */
package com.solreren.doc.presenters.interactors

import com.google.gson.JsonObject
import com.solreren.doc.callBacks.OnSubscribeChannel
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubscribeToChannelCallback ( private val onSubscribeChannel: OnSubscribeChannel) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        when(response.code()){
            200-> {
                try {
                    // status is read with asString, so a JSON number 1 also becomes "1" through
                    // Gson's primitive conversion and still matches.
                    val status = response.body()?.get("status")?.asString
                    if(status == "1"){
                        onSubscribeChannel.onSubscribeSuccess(response.body()?.get("mobile_msg")?.asString!!)
                    }else{
                        onSubscribeChannel.onSubscribeFail(response.body()?.get("mobile_msg")?.asString!!)
                    }
                }catch (e:Exception){
                    // Any parse error here is logged, and the listener is then told the request failed.
                    Logger.log(e.toString())
                    onSubscribeChannel.onSubscribeFail("Something went wrong")
                }
            }

            401 ->{
                onSubscribeChannel.onSubscribeFail("Authentication Failed")
            }

            else -> {
                onSubscribeChannel.onSubscribeFail("Something went wrong")
            }
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // Transport errors pass a fixed text; the throwable's own message is not forwarded.
        onSubscribeChannel.onSubscribeFail("Something went wrong")
    }

}
