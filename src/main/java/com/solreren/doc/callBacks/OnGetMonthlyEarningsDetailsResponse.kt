/*
 * Delivers the month's entries as an ArrayList of MonthlyEarningsList, else an error string or a
 * bare auth failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.monthlyEarningsDetails.MonthlyEarningsList
import java.util.ArrayList

/**
 * Earnings of one month.
 */
interface OnGetMonthlyEarningsDetailsResponse {
    fun onGetMonthylEarningsDetails(data: ArrayList<MonthlyEarningsList>)
    fun onError(error: String)
    fun onAuthFail()
}
