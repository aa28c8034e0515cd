/*
 * Passes the data object of a 200 reply with status 1 to the second-opinion listener, and a 401
 * calls onAuthFail. Otherwise the fail method gets mobile_msg or a fixed message, and a 200 with a
 * null body reports nothing.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.secondopinion.SecondOpinionResponse
import com.solreren.doc.ui.fragments.secondOpinion.OnGetSecondOpinonResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetSecondOpinionListCallback(private val listener: OnGetSecondOpinonResponseListener) :
    Callback<SecondOpinionResponse> {

    override fun onResponse(call: Call<SecondOpinionResponse>, response: Response<SecondOpinionResponse>) {
        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    if(response.body()!=null && response.body()!!.status===1) {
                        listener.onGetSecondOpinionResponse(response.body()!!.data!!)
                    } else {
                        listener.onGetSecondOpinionResponseFail(response.body()?.mobile_msg ?: "Something went wrong")
                    }
                }
            }

            401->{
                listener.onAuthFail()
            }

            else -> {
                // Every code other than 200 and 401 shows the same fixed text, since the error
                // body is not read.
                listener.onGetSecondOpinionResponseFail("Something went wrong")

            }
        }
    }

    override fun onFailure(call: Call<SecondOpinionResponse>, t: Throwable) {
        // The Throwable's message is dropped, so network failures show the fixed text.
        listener.onGetSecondOpinionResponseFail("Something went wrong")

    }
}
