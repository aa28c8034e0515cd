/*
 * Monthly earnings query parameters (month, year, offset and limit), all passed as strings that
 * default to empty.
 */
package com.solreren.doc.data.network.models.monthlyEarningsDetails

data class MonthlyEarningsDetailsRequest(
    var month: String = "",
    var year: String = "",
    var offset: String = "",
    var limit: String = ""
)
