/*
 * Pairs a date string with its nullable Slot list; both start empty rather than null.
 */
package com.solreren.doc.data.network.models.availableDates

data class AvailableDatesList  (
    var date:String?="",
    val slots:ArrayList<Slot>? = ArrayList(),

)
