/*
 * Wraps a status code and two messages around month data, which defaults to an empty MonthListData
 * rather than null.
 */
package com.solreren.doc.data.network.models.businessByMonth

data class MonthListResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: MonthListData? = MonthListData()
)
