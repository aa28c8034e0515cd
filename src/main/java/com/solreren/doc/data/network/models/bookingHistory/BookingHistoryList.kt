package com.solreren.doc.data.network.models.bookingHistory

import java.util.Date

/**
 * One booking in the history list; trasNo is the booking id the details screen is opened with.
 */
data class BookingHistoryList(

    var trasNo : String? = "",
    var name : String? = "",
    var amount : Int = 0,
    var date : Date? = Date()
)
