/*
 * Success passes a nullable Long count that receivers must null-check; failure passes a message.
 */
package com.solreren.doc.callBacks

/**
 * Unread notification count.
 */
interface OnGetNotificationCountResponseListener {
    fun onGetNotificationCountSuccessRespionse(count: Long?)
    fun onGetNotificationCountFailure(something_went_wrong: String)
    fun onAuthFail()
}
