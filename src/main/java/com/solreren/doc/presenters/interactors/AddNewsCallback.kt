/*
 * Hands the add-news response to its listener. A 200 body with status 1 is passed whole to
 * onAddNewsResponse, a 401 calls onAuthFail, and every other result calls onAddNewsFailResponse
 * with a message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.common.CommonResponse
import com.solreren.doc.ui.fragments.news.OnAddNewsResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddNewsCallback(
    private val onAddNewsResponseListener: OnAddNewsResponseListener
) : Callback<CommonResponse> {
    override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    if (response.body()?.status == 1) {
                        onAddNewsResponseListener.onAddNewsResponse(response.body()!!)
                    } else {
                        onAddNewsResponseListener.onAddNewsFailResponse(response.body()?.mobile_msg ?: "Something went wrong")
                    }
                }
            }
            401 -> {
                onAddNewsResponseListener.onAuthFail()
            }
            else -> {
                // Error bodies from codes other than 200 and 401 are not read, so the listener
                // always gets the same fixed text, as it does for transport failures.
                onAddNewsResponseListener.onAddNewsFailResponse("Something went wrong")
            }
        }
    }

    override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
        onAddNewsResponseListener.onAddNewsFailResponse("Something went wrong")
    }
}
