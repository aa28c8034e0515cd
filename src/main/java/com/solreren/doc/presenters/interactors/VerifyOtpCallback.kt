package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.login.UserLoginResponse
import com.solreren.doc.ui.activities.login.remoteCalls.OnVerifyOtpResponseLinstener
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles OTP verification, which yields the logged-in user's data when the status is 1.
 */
class VerifyOtpCallback(private var listener: OnVerifyOtpResponseLinstener) :
    Callback<UserLoginResponse> {
    override fun onResponse(call: Call<UserLoginResponse>, response: Response<UserLoginResponse>) {
        when (response.code()) {
            200 -> {
                // A body without data (status 1) or without mobile_msg is reported through
                // onOtpVerifyFailResponse. Only a listener method can throw inside the try, after
                // it was called, so the catch logs and does not answer a second time.
                try {
                    val body = response.body()
                    val data = body?.data
                    if (body?.status == 1 && data != null) {
                        listener.onUserSuccessfullyLogin(data)
                    } else {
                        listener.onOtpVerifyFailResponse(
                            (if (body?.status == 1) null else body?.mobile_msg) ?: "Something went wrong"
                        )
                    }
                } catch (e: Exception) {
                    Logger.log(e.toString())
                }
            }
            // Only 401 gets onAuthFail, while other codes report fixed text through
            // onOtpVerifyFailResponse.
            401 -> listener.onAuthFail()
            else -> listener.onOtpVerifyFailResponse("Something went wrong")
        }
    }

    override fun onFailure(call: Call<UserLoginResponse>, t: Throwable) {
        listener.onOtpVerifyFailResponse("Something went wrong")
    }

}
