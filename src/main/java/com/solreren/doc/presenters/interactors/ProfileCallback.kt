/*
 * Fetches the user's profile, which arrives in the same response type used for login, and hands
 * only its data part to OnGetProfile. Failures reach onError as the server's msg, the raw error
 * body, the HTTP reason phrase or the exception text. A 401 goes to onAuthFail.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetProfile
import com.solreren.doc.data.network.models.login.UserLoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileCallback(private val profile: OnGetProfile) : Callback<UserLoginResponse?> {
    override fun onResponse(call: Call<UserLoginResponse?>, response: Response<UserLoginResponse?>) {
        when (response.code()) {
            200 -> if (response.body() != null) {
                if (response.body()?.status == 1) {
                    // Only data is forwarded, not the status or msg fields.
                    profile.onGetUserProfileResponse(response.body()?.data!!)
                } else {
                    profile.onError(response.body()?.msg ?: "Something went wrong")
                }
            }

            401 -> profile.onAuthFail()
            else -> profile.onError(response.errorBody()?.string() ?: response.message())
        }
    }

    override fun onFailure(call: Call<UserLoginResponse?>, t: Throwable) {
        // Uses the exception's string form when its message is null.
        profile.onError(t.message ?: t.toString())
    }
}
