/*
 * Maps a center-list response to OnGetCenterListResponse. On a 200 it passes either the list or
 * the server message, and a malformed body becomes onError rather than an uncaught exception. A
 * 401 becomes onAuthFail, and other codes forward the error body text or the HTTP message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetCenterListResponse
import com.solreren.doc.data.network.models.centerList.CenterListResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CenterListsCallback(private val onGetCenterListResponse: OnGetCenterListResponse) : Callback<CenterListResponse> {
    override fun onResponse(call: Call<CenterListResponse>, response: Response<CenterListResponse>) {
        when (response.code()) {
            200 -> {
                // Any exception in this branch, including one from a null body, list or message,
                // is logged and passed to the listener through onError.
                try {
                    if (response.body()?.status == 1) {
                        onGetCenterListResponse.onGetCenterList(response.body()?.data?.list!!)
                    } else {
                        // If the status is not 1 and mobile_msg is absent, this assertion throws,
                        // and the catch below reports the exception text instead.
                        onGetCenterListResponse.onError(response.body()?.mobile_msg!!)
                    }
                } catch (e: Exception) {
                    Logger.log(e.toString())
                    onGetCenterListResponse.onError(e.toString())
                }
            }
            401 -> onGetCenterListResponse.onAuthFail()
            else -> onGetCenterListResponse.onError(response.errorBody()?.string() ?: response.message())
        }
    }

    override fun onFailure(call: Call<CenterListResponse>, t: Throwable) {
        onGetCenterListResponse.onError(t.message ?: t.toString())
    }
}
