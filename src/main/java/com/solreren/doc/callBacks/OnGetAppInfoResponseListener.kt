/*
 * Success passes AppVersionData; onGetAppInfoError takes a message, and onAuthFail takes nothing.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.appInfo.AppVersionData

/**
 * App version info.
 */
interface OnGetAppInfoResponseListener {
    fun onGetAppInfoResponse(data: AppVersionData)
    fun onGetAppInfoError(mobileMsg: String)
    fun onAuthFail()
}
