/*
 * Routes the Retrofit result of an add-lead request to one OnAddLeadResponseListener. A 200 with
 * status 1 hands over the parsed body, any other status passes the server's mobile_msg, a 401 goes
 * to onAuthFail, and transport errors or other codes get a fixed message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.ui.fragments.oncology.callbacks.OnAddLeadResponseListener
import com.solreren.doc.ui.fragments.oncology.models.OncoAddLeadResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostOncoLeadAddCallback(
        val listener: OnAddLeadResponseListener
) : Callback<OncoAddLeadResponse> {

    override fun onFailure(call: Call<OncoAddLeadResponse>, t: Throwable) {
        listener.onError("Something went wrong")
    }

    override fun onResponse(
            call: Call<OncoAddLeadResponse>,
            response: Response<OncoAddLeadResponse>
    ) {
        when (response.code()) {
            200 -> {
                // A 200 with no body reaches no listener method at all.
                if (response.body() != null) {
                    if (response.body()?.status == 1) {
                        listener.onSuccessResponse(response.body()!!)
                    } else
                        listener.onError(response.body()?.mobile_msg ?: "Something went wrong")
                }
            }

            401 -> listener.onAuthFail()
            else -> listener.onError("Something went wrong")
        }
    }
}
