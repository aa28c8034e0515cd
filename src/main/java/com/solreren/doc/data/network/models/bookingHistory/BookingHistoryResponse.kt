/*
 * Holds a booking history reply: an integer status, two messages, optional data and an untyped
 * error.
 */
package com.solreren.doc.data.network.models.bookingHistory

data class BookingHistoryResponse(

    var status : Int = 0,
    var msg : String? = "",
    var mobile_msg : String? = "",
    var data : BookingHistoryData? = null,
    var err : Any? = null
)
