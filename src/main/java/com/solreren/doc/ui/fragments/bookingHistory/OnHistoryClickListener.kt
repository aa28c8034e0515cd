/*
 * Callback the adapter uses to report which booking entry was tapped.
 */
package com.solreren.doc.ui.fragments.bookingHistory

import com.solreren.doc.data.network.models.bookingHistory.BookingHistoryList

interface OnHistoryClickListener {
    fun onHistoryClick(bookingHistoryList: BookingHistoryList)
}
