package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.common.CommonResponse
import com.solreren.doc.ui.activities.login.remoteCalls.OnRequestIOTPResponseListener
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Forwards only mobile_msg text: onGetOTPResponse on status 1, onGetOTPResponseFail otherwise, and
 * onAuthFail on 401.
 */
class RequestOtpCallback(
    val listener: OnRequestIOTPResponseListener
) : Callback<CommonResponse> {
    override fun onResponse(
        call: Call<CommonResponse>,
        response: Response<CommonResponse>
    ) {
        when (response.code()) {
            200 -> {
                // A missing message is read as empty on success and as "Something went wrong" on
                // failure. Only a listener method can throw inside the try, after it was called, so
                // the catch logs and does not answer a second time.
                try {
                    val msg = response.body()?.mobile_msg
                    if (response.body()?.status == 1) {
                        listener.onGetOTPResponse(msg.orEmpty())
                    } else {
                        listener.onGetOTPResponseFail(msg ?: "Something went wrong")
                    }
                } catch (e: Exception) {
                    Logger.log(e.toString())
                }
            }
            401 -> listener.onAuthFail()
            else -> {
                listener.onGetOTPResponseFail("Something went wrong")
            }
        }
    }

    override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
        // The throwable's message is only logged; the listener always gets the fixed text.
        Logger.log("ERROR - "+t.message)
        listener.onGetOTPResponseFail("Something went wrong")
    }
}
