/*
 * Passes the outcome of a FreshChat ID update to its listener. On a 200, status 1 sends the body's
 * msg to updateFreshChatID, and any other status sends the same msg to onError. A 401 calls
 * onAuthFail, and other codes and transport failures call onError.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.freshChat.OnUpdateFreshChatListener
import com.solreren.doc.data.network.models.freshChat.UpdateFreshChatIDResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateFreshChatIdCallback(private val listener: OnUpdateFreshChatListener) :
    Callback<UpdateFreshChatIDResponse> {
    override fun onResponse(
        call: Call<UpdateFreshChatIDResponse>,
        response: Response<UpdateFreshChatIDResponse>
    ) {
        when (response.code()) {
            200 -> {
                // A 200 with no body calls no listener method.
                if (response.body() != null) {
                    if (response.body()!!.status == 1)
                        listener.updateFreshChatID(response.body()!!.msg)
                    else
                        listener.onError(response.body()!!.msg)
                }
            }
            401 -> listener.onAuthFail()
            else -> listener.onError("Something Went Wrong")
        }
    }

    override fun onFailure(call: Call<UpdateFreshChatIDResponse>, t: Throwable) {
        listener.onError(t.toString())
    }
}
