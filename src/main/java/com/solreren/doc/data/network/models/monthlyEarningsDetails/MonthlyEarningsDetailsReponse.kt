/*
 * A monthly earnings response with a status, two messages, and data that defaults to an empty
 * MonthlyEarningsDetailsData rather than null.
 */
package com.solreren.doc.data.network.models.monthlyEarningsDetails

data class MonthlyEarningsDetailsReponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: MonthlyEarningsDetailsData? = MonthlyEarningsDetailsData()
)
