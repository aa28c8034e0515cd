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
                // Exceptions while reading the body are only logged, so the listener gets no call
                // for that response.
                try {
                    if (response.body()?.status == 1) {
                        listener.onUserSuccessfullyLogin(
                            response.body()?.data!!
                        )
                    } else {
                        listener.onOtpVerifyFailResponse(
                            response.body()?.mobile_msg!!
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
