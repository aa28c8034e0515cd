package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.voip.SendVideoCallNotificationResponse

/**
 * Delivers the parsed video-call notification response, an error message, or an authentication
 * failure for the send request.
 */
interface OnSendVideoCallNotificationListener {
    fun onSendVideoCallNotification(response: SendVideoCallNotificationResponse)
    fun onError(message: String)
    fun onAuthFail()
}
