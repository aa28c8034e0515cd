/*
 * Extracts a doctor's profile userdata from a 200 response with status 1 and hands it to the
 * listener. Other statuses pass mobile_msg, or a fixed text, to onGetDocProfileFailResponse. A 401
 * calls onAuthFail, and other codes and transport failures send the fixed text.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.docProfile.DocProfileResponse
import com.solreren.doc.ui.fragments.docDirectory.docProfile.remoteCalls.OnGetDocProfileResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DocProfileCallback(private val onGetDocProfileResponseListener: OnGetDocProfileResponseListener) :
        Callback<DocProfileResponse?> {
    override fun onResponse(call: Call<DocProfileResponse?>, response: Response<DocProfileResponse?>) {
        when (response.code()) {
            200 -> if (response.body() != null) {
                if (response.body()?.status == 1) {
                    // A null data or userdata makes these assertions throw, while a null body on a
                    // 200 reaches no listener method.
                    onGetDocProfileResponseListener.onGetDocProfileResponse(response?.body()?.data!!.userdata!!)
                } else {
                    onGetDocProfileResponseListener.onGetDocProfileFailResponse(response?.body()?.mobile_msg ?: "Something went wrong")
                }
            }
            401 -> onGetDocProfileResponseListener.onAuthFail()
            else -> onGetDocProfileResponseListener.onGetDocProfileFailResponse("Something went wrong")
        }
    }

    override fun onFailure(call: Call<DocProfileResponse?>, t: Throwable) {
        onGetDocProfileResponseListener.onGetDocProfileFailResponse("Something went wrong")
    }
}
