/*
 * Wraps the details data with a status, two messages and an untyped error; data defaults to an
 * empty HistoryDetailsData.
 */
package com.solreren.doc.data.network.models.bookingHistoryDetails

data class HistoryDetailsResponse(

    var status : Int = 0,
    var msg : String? = "",
    var mobile_msg : String? = "",
    var data : HistoryDetailsData? = HistoryDetailsData(),
    var err : Any? = null
)
