/*
 * Delivers the history as an ArrayList of BookingHistoryList rows, else an error message or a bare
 * auth failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.bookingHistory.BookingHistoryList
import java.util.ArrayList

/**
 * Test booking history.
 */
interface OnBookingHistory {
    fun onGetBookingHistoryResponse(data: ArrayList<BookingHistoryList>)
    fun onError(msg: String)
    fun onAuthFail()
}
