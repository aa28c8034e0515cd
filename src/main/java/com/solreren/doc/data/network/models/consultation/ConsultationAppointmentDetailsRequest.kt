/*
 * Carries one appointment id; as a plain class, equality is by reference, not by value.
 */
package com.solreren.doc.data.network.models.consultation

class ConsultationAppointmentDetailsRequest(
    var appointment_id: String = ""
)
