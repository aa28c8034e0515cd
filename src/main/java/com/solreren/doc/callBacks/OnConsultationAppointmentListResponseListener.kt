/*
 * Passes the whole ConsultationAppointmentListResponse, not just its list; failures come as a
 * message or a bare auth failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentListResponse

/**
 * Consultation appointment list.
 */
interface OnConsultationAppointmentListResponseListener {
    fun onConsultationAppointmentResponse(response: ConsultationAppointmentListResponse)
    fun onError(msg: String)
    fun onAuthFail()
}
