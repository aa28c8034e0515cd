/*
 * Holds one booked test, with mutable lab fields that default to 0, 0.0f and null.
 */
package com.solreren.doc.data.network.models.bookTest

data class BookedTestModel(val name: String, val id : Int, val rate : String, val date : String, val type : String,
                           var is_outside_lab: Int? = 0,
                           var outside_lab_charge: Float? = 0.0f,
                           var lab_id: Int? = null)
