/*
 * Wraps the booking history list, which stays null until it is set.
 */
package com.solreren.doc.data.network.models.bookingHistory

data class BookingHistoryData(

    var list : ArrayList<BookingHistoryList>? = null

)
