/*
 * Passes the result of a send-video-call-notification request to an
 * OnSendVideoCallNotificationListener. A 200 with status 1 delivers the whole response, and any
 * other 200 passes mobile_msg or a fixed fallback. A 401 goes to onAuthFail, and other codes or
 * transport errors go to onError.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnSendVideoCallNotificationListener
import com.solreren.doc.data.network.models.voip.SendVideoCallNotificationResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendVideoCallNotificationCallback(
        val listener: OnSendVideoCallNotificationListener
) : Callback<SendVideoCallNotificationResponse> {
    override fun onFailure(call: Call<SendVideoCallNotificationResponse>, t: Throwable) {
        listener.onError(t.message ?: t.toString())
    }

    override fun onResponse(
            call: Call<SendVideoCallNotificationResponse>,
            response: Response<SendVideoCallNotificationResponse>
    ) {
        when (response.code()) {
            200 -> {
                // A 200 without a body has a null status, so it lands in the error branch with the
                // fixed message.
                if (response.body()?.status == 1) {
                    listener.onSendVideoCallNotification(response.body()!!)
                } else {
                    listener.onError(response.body()?.mobile_msg ?: "Something went wrong")
                }
            }
            401 -> listener.onAuthFail()
            else -> listener.onError("Something went wrong")
        }
    }
}
