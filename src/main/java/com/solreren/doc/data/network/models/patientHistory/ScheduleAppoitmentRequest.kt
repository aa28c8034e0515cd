/*
 * Request body naming a patient and an appointment time and date, all as strings defaulting to
 * empty.
 */
package com.solreren.doc.data.network.models.patientHistory

data class ScheduleAppoitmentRequest(
    var patient_id:String="",
    var appointment_time:String="",
    var appointment_date:String="",
)
