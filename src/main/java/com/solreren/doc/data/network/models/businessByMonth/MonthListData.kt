/*
 * Pairs a total earning string, defaulting to "0", with an optional list of MonthList entries.
 */
package com.solreren.doc.data.network.models.businessByMonth

data class MonthListData(
    var toalEarning: String = "0",
    var listDetails: ArrayList<MonthList>? = null
)
