/*
 * Describes one slot by count, status and slot text, with zero and empty-string defaults.
 */
package com.solreren.doc.data.network.models.availableDates

data class Slot  (
    var count:Int=0,
    var status:Int=0,
    var slot:String?="",

)
