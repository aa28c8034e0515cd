/*
 * Forwards the outcome of a logout request to an OnLogOutUserListener: a transport failure sends
 * the throwable's text to onLogOutError, and any HTTP response at all counts as success.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnLogOutUserListener
import com.solreren.doc.data.network.models.common.LogOutUserResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LogOutUserCallback(private val listener: OnLogOutUserListener) :
    Callback<LogOutUserResponse> {


    override fun onFailure(call: Call<LogOutUserResponse>, t: Throwable) {
        listener.onLogOutError(t.toString())
    }

    override fun onResponse(
        call: Call<LogOutUserResponse>,
        response: Response<LogOutUserResponse>
    ) {
        // Neither the status code nor the body is checked, so a 401 or 500 reply still reaches
        // onLogOutSuccess.
        listener.onLogOutSuccess()
    }
}
