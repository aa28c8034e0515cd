/*
 * Booking outcome comes three ways: the parsed BookAppointmentResponse, an error message string,
 * or a bare auth-failure call.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.patientHistory.BookAppointmentResponse

/**
 * Result of booking an appointment.
 */
interface OnBookAppointmentResponseListner {
    fun onBookAppoinment(response: BookAppointmentResponse)
    fun onError(msg: String)
    fun onAuthFail()
}
