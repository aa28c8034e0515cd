/*
 * Reports the count from a notification count reply to an OnGetNotificationCountResponseListener,
 * or sends a failure text when the reply cannot be used. A 200 reply is read inside a try block,
 * so a missing data part becomes a logged exception and a failure call rather than escaping the
 * callback. A 401 calls onAuthFail, other codes pass the error body text, and onFailure forwards
 * the exception message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetNotificationCountResponseListener
import com.solreren.doc.data.network.models.notifications.NotificationCountResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetNotificationCountCallback internal constructor(private val countResponseListener: OnGetNotificationCountResponseListener) :
    Callback<NotificationCountResponse> {

    override fun onResponse(
        call: Call<NotificationCountResponse>,
        response: Response<NotificationCountResponse>
    ) {
        when (response.code()) {
            200 -> {
                // Any exception while reading a 200 body is logged, and the listener gets a failure
                // call for that reply.
                try{
                    // A null body makes status null, which fails the 1L check and takes the else
                    // branch rather than the catch.
                    if (response.body()?.status == 1L) {
                        countResponseListener.onGetNotificationCountSuccessRespionse(response.body()?.data!!.count)
                    } else {
                        countResponseListener.onGetNotificationCountFailure("something went wrong")
                    }
                } catch (e : Exception){
                    Logger.log(e.toString())
                    countResponseListener.onGetNotificationCountFailure("something went wrong")
                }

            }
            401 -> {
                countResponseListener.onAuthFail()
            }
            else -> {
                countResponseListener.onGetNotificationCountFailure("${response.errorBody()?.string()}")
            }
        }
    }

    override fun onFailure(call: Call<NotificationCountResponse>, t: Throwable) {
        // The message is checked first, so a null message falls through to the fixed text in the
        // else branch.
        if (t.message != null) {
            countResponseListener.onGetNotificationCountFailure(t.message ?: t.toString())
        } else {
            countResponseListener.onGetNotificationCountFailure("Something went wrong")
        }
    }
}
