/*
 * Handles the reply to an unsubscribe-from-channel request as a JsonObject. On HTTP 200, status
 * "1" reports success with mobile_msg. Any other status, a parse exception, a 401, another code or
 * a network failure goes to onUnSubscribeFail, so the listener has to treat an authentication
 * failure as an ordinary failure message.
 */
package com.solreren.doc.presenters.interactors

import com.google.gson.JsonObject
import com.solreren.doc.callBacks.OnUnSubscribeChannel
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UnSubscribeToChannelCallback(private val onUnSubscribeChannel: OnUnSubscribeChannel) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        when(response.code()){
            200->{
                try {
                    val status = response.body()?.get("status")?.asString
                    if(status == "1"){
                        // The body and mobile_msg are read here without safe calls, so a missing
                        // field throws inside the try and the catch below turns it into the
                        // generic failure.
                        onUnSubscribeChannel.onUnSubscribeSuccess(response.body()!!.get("mobile_msg").asString)
                    }else{
                        onUnSubscribeChannel.onUnSubscribeFail(response.body()?.get("mobile_msg")?.asString!!)
                    }
                }catch (e:Exception){
                    // Parse errors are logged and reported to the listener as a failure.
                    Logger.log(e.toString())
                    onUnSubscribeChannel.onUnSubscribeFail("Something went wrong")
                }
            }

            401 ->{
                onUnSubscribeChannel.onUnSubscribeFail("Authentication Failed")
            }

            else -> {
                onUnSubscribeChannel.onUnSubscribeFail("Something went wrong")
            }
        }

    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        onUnSubscribeChannel.onUnSubscribeFail("Something went wrong")
    }

}
