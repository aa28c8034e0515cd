/*
 * Outcome callbacks for an OTP request: success, failure message or authentication failure.
 */
package com.solreren.doc.ui.activities.login.remoteCalls

interface OnRequestIOTPResponseListener {

    fun onGetOTPResponse(mobile: String)
    fun onGetOTPResponseFail(msg: String)
    fun onAuthFail()

}
