/*
 * Turns a Retrofit login reply into exactly one listener call in most paths. It calls
 * onLoginSuccess with the body's data, or onLoginFailure with a message chosen from the HTTP code,
 * the body's status and transport errors.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnLoginResponse
import com.solreren.doc.data.network.models.login.UserLoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginCallback(private val listener: OnLoginResponse) :
    Callback<UserLoginResponse> {
    override fun onResponse(
        call: Call<UserLoginResponse>,
        response: Response<UserLoginResponse>
    ) {
        // Only the HTTP code picks the branch, so 403 and 500 both fall to else and get the same
        // fixed text.
        when (response.code()) {
            200 -> {
                // A 200 with a null body calls neither listener method, so the caller gets no
                // result for that reply.
                if (response.body() != null) {
                    if (response.body()?.status == 1) {
                        // With status 1 the data field must be non-null, because the !! throws a
                        // NullPointerException out of onResponse otherwise.
                        listener.onLoginSuccess(response.body()?.data!!)
                    } else {
                        listener.onLoginFailure(response.body()?.mobile_msg ?: "Something went wrong")
                    }
                }
            }
            401->{
                listener.onLoginFailure("Auth Fail")
            }
            else -> {
                listener.onLoginFailure("Something went wrong")
            }
        }
    }

    /**
     * Uses the throwable's message, such as a timeout text, and falls back to the fixed text when
     * the message is null.
     */
    override fun onFailure(call: Call<UserLoginResponse>, t: Throwable) {
        listener.onLoginFailure(t.message ?: "Something went wrong")

    }
}
