/*
 * Carries an appointment id, a comment and the new date-time, all as strings.
 */
package com.solreren.doc.data.network.models.consultation

data class RescheduleAppointmentRequest(
    var appointment_id: String = "",
    var comment: String = "",
    var appointment_date_time: String = ""
)
