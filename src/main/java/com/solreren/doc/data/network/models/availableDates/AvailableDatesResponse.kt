/*
 * Groups status, msg and mobile_msg with an AvailableDatesData payload that defaults to a new,
 * empty instance.
 */
package com.solreren.doc.data.network.models.availableDates

data class AvailableDatesResponse  (
    var status:Int=0,
    var msg:String?="",
    var mobile_msg:String?="",
    var data:AvailableDatesData?= AvailableDatesData(),

)
