/*
 * Collects a visit request's fields as strings that start empty: user id, two address lines,
 * landmark, zone, date, time slot and alternate mobile.
 */
package com.solreren.doc.data.network.models.schedulevisit

/**
 * The fields are var, so each can be set one at a time after construction.
 */
data class ScheduleVisitModel(
    var user_id: String = "",
    var address1: String = "",
    var address2: String = "",
    var landmark: String = "",
    var zone: String = "",
    var date: String = "",
    var time_slot: String = "",
    var alternate_mobile: String = ""
)
