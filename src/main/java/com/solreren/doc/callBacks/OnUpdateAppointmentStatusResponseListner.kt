package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.patientHistory.UpdateAppointmentStatusResponse

/**
 * Delivers the appointment status update response, or signals an authentication failure or an
 * error message instead of the response.
 */
interface OnUpdateAppointmentStatusResponseListner {
    fun onUpdateAppointmentStatus(response: UpdateAppointmentStatusResponse)
    fun onAuthFail()
    fun onError(msg: String)
}
