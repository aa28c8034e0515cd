/*
 * Sends the doctor-directory list from a 200 response with status 1 to the listener, unwrapping
 * data.list. Other results go to onGetDirectoryResponseFail: the server's mobile_msg for other
 * statuses, and a fixed message for unexpected codes and transport errors. A 401 calls onAuthFail
 * instead.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.directory.DocDirectoryResponse
import com.solreren.doc.ui.fragments.docDirectory.remoteCalls.OnGetDocDirectoryResponsListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DirectoryCallback(private val onGetDocDirectoryResponsListener: OnGetDocDirectoryResponsListener) : Callback<DocDirectoryResponse?> {
    override fun onResponse(call: Call<DocDirectoryResponse?>, response: Response<DocDirectoryResponse?>) {
        when (response.code()) {
            200 -> if (response.body() != null) {
                if (response.body()?.status == 1) {
                    // Both data and its list are asserted non-null, so either one being null
                    // throws out of onResponse.
                    onGetDocDirectoryResponsListener.onGetDirectoryResponse(response.body()?.data!!.list!!)
                } else {
                    onGetDocDirectoryResponsListener.onGetDirectoryResponseFail(response.body()?.mobile_msg ?: "Something went wrong")
                }
            }
            401 -> onGetDocDirectoryResponsListener.onAuthFail()
            else -> onGetDocDirectoryResponsListener.onGetDirectoryResponseFail("Something went wrong")
        }
    }

    override fun onFailure(call: Call<DocDirectoryResponse?>, t: Throwable) {
        onGetDocDirectoryResponsListener.onGetDirectoryResponseFail("Something went wrong")
    }
}
