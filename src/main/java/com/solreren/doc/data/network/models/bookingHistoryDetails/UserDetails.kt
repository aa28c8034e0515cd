/*
 * Holds a name, a date and a total amount; added_on defaults to the time the object is created.
 */
package com.solreren.doc.data.network.models.bookingHistoryDetails

import java.util.Date

data class UserDetails(

    var name : String? = "",
    var added_on : Date? = Date(),
    var total_amount : Int = 0
)
