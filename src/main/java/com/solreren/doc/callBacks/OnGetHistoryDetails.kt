/*
 * Success passes one HistoryDetailsData object; failures arrive as an error message or a bare auth
 * failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.bookingHistoryDetails.HistoryDetailsData

/**
 * Details of one booking.
 */
interface OnGetHistoryDetails {
    fun onGetHistoryDetailsResponse(data: HistoryDetailsData)
    fun onError(msg: String)
    fun onAuthFail()
}
