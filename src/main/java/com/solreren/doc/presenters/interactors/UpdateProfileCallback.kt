/*
 * Handles a profile update response, which comes back in the same UserLoginResponse shape as
 * login. A 200 with status 1 hands the body's data to onProfileUpdateResponse. Other outcomes go
 * to onError, with mobile_msg, the text "Auth Fail" for a 401, or the raw error body for other
 * codes; a 200 with no body calls neither method.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnUpdateProfile
import com.solreren.doc.data.network.models.login.UserLoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateProfileCallback(private val listener: OnUpdateProfile) :
    Callback<UserLoginResponse> {
    override fun onResponse(call: Call<UserLoginResponse>, response: Response<UserLoginResponse>) {
        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    if (response.body()?.status == 1) {
                        listener.onProfileUpdateResponse(
                            response.body()?.data!!
                        )
                    } else {
                        listener.onError(
                            response.body()?.mobile_msg ?: "Something went wrong"
                        )
                    }
                }
            }
            401 -> listener.onError("Auth Fail")
            else -> listener.onError(response.errorBody()?.string().orEmpty())
        }
    }

    override fun onFailure(call: Call<UserLoginResponse>, t: Throwable) {
        listener.onError(t.message ?: t.toString())
    }

}
