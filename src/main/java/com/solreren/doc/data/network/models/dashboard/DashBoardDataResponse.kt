package com.solreren.doc.data.network.models.dashboard

/**
 * Wraps the dashboard reply: a status code, two messages and optional DashBoardData.
 */
data class DashBoardDataResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: DashBoardData? = null
)
