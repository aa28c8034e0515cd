package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.patientHistory.UploadImagesForAppointmentResponse

/**
 * Delivers the response for images uploaded to an appointment, or signals an authentication
 * failure or an error message instead.
 */
interface OnUploadImagesForAppointmentResponseListner {
    fun onUploadImagesForAppointment(response: UploadImagesForAppointmentResponse)
    fun onAuthFail()
    fun onError(msg: String)
}
