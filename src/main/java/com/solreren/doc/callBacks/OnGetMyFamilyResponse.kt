/*
 * Passes the whole MyFamilyDataResponse, including is_blocked, else an error string or a bare auth
 * failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.myFamily.MyFamilyDataResponse

/**
 * Family members.
 */
interface OnGetMyFamilyResponse {
    fun onGetMyFamilyResponse(data: MyFamilyDataResponse)
    fun onError(error: String)
    fun onAuthFail()
}
