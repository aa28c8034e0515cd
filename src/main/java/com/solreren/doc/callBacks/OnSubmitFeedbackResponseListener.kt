package com.solreren.doc.callBacks

/**
 * Reports whether feedback submission succeeded or failed, passing a message string either way.
 */
interface OnSubmitFeedbackResponseListener {
    fun onSubmitFeeddbackSuccess(mobile_msg: String)
    fun onSubmitFeeddbackError(mobile_msg: String)
}
