/*
 * Holds one calendar event's title, optional description, allDay and hasAlarm flags as Ints, start
 * and end times in epoch milliseconds, and the event and appointment ids. By default the end is
 * 900000 ms after the time read when the object is constructed.
 */
package com.solreren.doc.data.network.models.common

import java.util.Calendar

data class CalendarEventData(
    var title: String = "",
    var description: String? = null,
    var allDay: Int = 0,
    var startDateTime: Long = Calendar.getInstance().timeInMillis,
    // Defaults to 15 minutes from now
    var endDateTime: Long = Calendar.getInstance().timeInMillis + 1000 * 60 * 15,
    var hasAlarm: Int = 1,
    var eventId: String = "",
    var appointmentId: String = ""
)
