/*
 * View callbacks for the login flow, adding OTP delivery, login data, call-check start and call
 * validation results to the base view.
 */
package com.solreren.doc.ui.activities.login.authentication

import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.ui.base.BaseMvpView

interface AuthenticationView : BaseMvpView {

    fun onGetOTPResponse(mobile: String)

    fun onUserSuccessfullyLogin(body: Data)

    fun onVerifyPINSuccess(isValidated: Boolean?)

    fun onCheckMobiSuccess(requestId: String, dialing_number: String)

}
