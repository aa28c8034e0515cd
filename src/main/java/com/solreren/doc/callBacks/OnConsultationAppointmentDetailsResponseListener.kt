package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse

/**
 * Consultation appointment details; a body with a failed status comes back through the error response.
 */
interface OnConsultationAppointmentDetailsResponseListener {
    fun onConsultationAppointmentDetailsSuccessResponse(response: ConsultationAppointmentDetailsResponse)
    fun onConsultationAppointmentDetailsErrorResponse(response: ConsultationAppointmentDetailsResponse)
    fun onError(message: String)
    fun onAuthFail()
}
