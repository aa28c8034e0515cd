package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.common.CommonResponse
import com.solreren.doc.ui.fragments.doctorLead.remoteCalls.OnDocLeadResponseListener
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostDocLeadCallback(private val listener: OnDocLeadResponseListener) :
    Callback<CommonResponse> {
    override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
        when (response.code()) {
            200 -> {
                // A 200 with no body falls to the else branch, and the missing mobile_msg then
                // throws into the catch. Any exception here, listener ones included, is logged
                // and reported through onDocLeadResponseFail.
                try {
                    if (response.body()?.status == 1) {
                        listener.onDocLeadResponse(response.body()?.mobile_msg!!)
                    } else {
                        listener.onDocLeadResponseFail(response.body()?.mobile_msg!!)
                    }
                } catch (e: Exception) {
                    Logger.log(e.toString())
                    listener.onDocLeadResponseFail("Something went wrong")
                }

            }
            401 -> {
                listener.onAuthFail()
            }
            else -> {
                listener.onDocLeadResponseFail("Something went wrong")
            }
        }
    }

    override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
        listener.onDocLeadResponseFail("Something went wrong")
    }
}
