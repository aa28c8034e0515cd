package com.solreren.doc.callBacks

/**
 * Reports a test booking result: a response message, an error message, or an authentication
 * failure text.
 */
interface OnTestBook {
    fun onPostTestResponse(mobile_msg: String)
    fun onError(mobile_msg: String)
    fun onAuthFail(s: String)
}
