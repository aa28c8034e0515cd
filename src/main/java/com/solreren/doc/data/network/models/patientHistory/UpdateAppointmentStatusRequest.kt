/*
 * Request body pairing an appointment id with its new status, both as plain strings.
 */
package com.solreren.doc.data.network.models.patientHistory

data class UpdateAppointmentStatusRequest(
    var appointment_id:String="",
    var appointment_status:String="",
)
