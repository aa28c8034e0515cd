/*
 * Outcome callbacks for OTP verification: logged-in user data, a failure message or authentication
 * failure.
 */
package com.solreren.doc.ui.activities.login.remoteCalls

import com.solreren.doc.data.network.models.login.Data

interface OnVerifyOtpResponseLinstener {

    fun onUserSuccessfullyLogin(body: Data)
    fun onOtpVerifyFailResponse(mobileMsg: String)
    fun onAuthFail()

}
