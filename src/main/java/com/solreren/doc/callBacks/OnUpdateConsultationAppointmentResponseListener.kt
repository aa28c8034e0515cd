package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.consultation.UpdateConsultationAppointmentResponse

/**
 * Delivers the consultation appointment update response, or signals an authentication failure or
 * an error message instead of the response.
 */
interface OnUpdateConsultationAppointmentResponseListener {
    fun onUpdateConsultationAppointmentResponse(response: UpdateConsultationAppointmentResponse)
    fun onAuthFail()
    fun onError(msg: String)
}
