package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.consultation.SubmitConsultationAppointmentDetailsResponse

/**
 * Reports the outcome of submitting consultation appointment details, plus an error message or an
 * authentication failure.
 */
interface OnSubmitConsultationAppointmentDetailsListener {
    /**
     * Both the success and error callbacks carry the same response type, so the implementer
     * decides what to do based on which callback fires.
     */
    fun onSubmitConsultationAppointmentDetailsSuccessResponse(response: SubmitConsultationAppointmentDetailsResponse)
    fun onSubmitConsultationAppointmentDetailsErrorResponse(response: SubmitConsultationAppointmentDetailsResponse)
    fun onError(message: String)
    fun onAuthFail()
}
