/*
 * Carries an appointment's notes, medicines, diagnostics, prescriptions, status and comment as
 * strings, each defaulting to empty rather than null.
 */
package com.solreren.doc.data.network.models.consultation

data class SubmitConsultationAppointmentDetailsRequest(
    var appointment_id: String = "",
    var doctors_note: String = "",
    var medicines: String = "",
    var diagnostics: String = "",
    var prescriptions: String = "",
    var status: String = "",
    var comment: String = "",
)
