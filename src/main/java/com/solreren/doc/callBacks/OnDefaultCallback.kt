package com.solreren.doc.callBacks

/**
 * Plain message result; auth failure is kept apart from errors.
 */
interface OnDefaultCallback {
    fun onGetResponse(response: String)
    fun onGetError(msg: String)
    fun onAuthFail()
}
