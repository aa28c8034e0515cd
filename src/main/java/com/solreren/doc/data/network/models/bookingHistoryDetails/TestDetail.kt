/*
 * Holds one entry with an integer id, an integer rate and a nullable name.
 */
package com.solreren.doc.data.network.models.bookingHistoryDetails

data class TestDetail(

    var id : Int = 0,
    var rate : Int = 0,
    var name : String? = ""
)
