/*
 * Passes one MonthListData on success, else an error string or a no-argument auth failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.businessByMonth.MonthListData

/**
 * Business by month.
 */
interface OnGetMonthWiseData {
    fun onGetMonthWiseBusinessData(data: MonthListData)
    fun onError(error: String)
    fun onAuthFail()
}
