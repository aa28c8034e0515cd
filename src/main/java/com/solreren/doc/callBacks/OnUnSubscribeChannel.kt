package com.solreren.doc.callBacks

/**
 * Reports the outcome of a channel unsubscribe request with a message for success or failure.
 */
interface OnUnSubscribeChannel {
    fun onUnSubscribeSuccess(mobileMsg: String)
    fun onUnSubscribeFail(mobileMsg: String)
}
