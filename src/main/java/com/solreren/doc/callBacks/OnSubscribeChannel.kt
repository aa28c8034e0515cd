package com.solreren.doc.callBacks

/**
 * Reports the outcome of a channel subscribe request with a message for success or failure.
 */
interface OnSubscribeChannel {

    fun onSubscribeSuccess(mobileMsg: String)
    fun onSubscribeFail(mobileMsg:String )
}
