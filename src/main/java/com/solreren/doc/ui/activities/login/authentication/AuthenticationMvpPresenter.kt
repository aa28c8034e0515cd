/*
 * Declares the login presenter operations for any attached view: requesting an OTP, verifying it,
 * and starting and validating a call-based number check.
 */
package com.solreren.doc.ui.activities.login.authentication

import com.solreren.doc.data.network.models.login.requestOTPModel.VeirfyOtp
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface AuthenticationMvpPresenter<V : BaseMvpView?> : MvpPresenter<V> {
    fun requestOTP(mobile: String, otp_type: String)
    fun verifyOtp(otp: VeirfyOtp)
    fun requestCall(number: String, type: String, platform: String)
    fun validateCallRequest(id: String)
}
