/*
 * Receives the outcome of a dashboard data load through three callbacks: the parsed DashBoardData,
 * an authentication failure, or an error message.
 */
package com.solreren.doc.ui.fragments.dashboard.remoteCallbacks

import com.solreren.doc.data.network.models.dashboard.DashBoardData

interface OnGetDashBoardDataListener {
    fun onGetDashBoardDataResponse(data: DashBoardData)
    fun onAuthFail()
    fun onError(mobileMsg: String)
}
