/*
 * Carries a mobile number, an OTP string and a type; only mobile may be null.
 */
package com.solreren.doc.data.network.models.login.requestOTPModel

data class VeirfyOtp(
    var mobile: String? = "",
    var otp: String = "",
    var type: String = ""
)
