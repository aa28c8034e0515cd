/*
 * Wraps the list of MonthlyEarningsList rows; the list is null until it is assigned.
 */
package com.solreren.doc.data.network.models.monthlyEarningsDetails

import java.util.ArrayList

data class MonthlyEarningsDetailsData(
    var listDetails: ArrayList<MonthlyEarningsList>? = null
)
