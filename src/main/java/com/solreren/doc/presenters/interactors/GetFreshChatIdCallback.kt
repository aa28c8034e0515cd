/*
 * Extracts fresh_chat_id from a fresh-chat-id response and hands it to an
 * OnGetFreshChatIDListener, sending other outcomes to onError as a message string.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.freshChat.GetFreshChatIdResponse
import com.solreren.doc.data.network.models.freshChat.OnGetFreshChatIDListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetFreshChatIdCallback(private val listener: OnGetFreshChatIDListener) :
    Callback<GetFreshChatIdResponse> {
    override fun onResponse(call: Call<GetFreshChatIdResponse>, response: Response<GetFreshChatIdResponse>) {
        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    if (response.body()!!.status == 1) {
                        listener.onGetFreshChatID(freshchatID = response.body()!!.data.fresh_chat_id)
                    } else {
                        listener.onError(response.body()!!.msg)
                    }
                }
            }

            // A 401 is signalled through onError with the fixed text AuthFail rather than a
            // separate method, so telling it apart from other errors depends on that exact string.
            401 -> listener.onError("AuthFail")
            else -> listener.onError("Something Went Wrong")
        }
    }

    override fun onFailure(call: Call<GetFreshChatIdResponse>, t: Throwable) {
        // Transport failures pass the throwable's toString, which includes its class name.
        listener.onError(t.toString())
    }
}
