/*
 * Passes the parsed DashBoardData on success, else an error message or a bare auth failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.dashboard.DashBoardData

/**
 * Dashboard data.
 */
interface OnGetDashboardData {
    fun onGetDashBoardDataResponse(body: DashBoardData)
    fun onError(msg: String)
    fun onAuthFail()
}
