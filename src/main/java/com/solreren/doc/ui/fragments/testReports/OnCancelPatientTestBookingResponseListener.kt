/*
 * Declares callbacks that report success, failure or auth failure when cancelling a booking.
 */
package com.solreren.doc.ui.fragments.testReports

interface OnCancelPatientTestBookingResponseListener {
    fun onCancelPatientTestBookingSuccess(mobileMsg: String)
    fun onCancelPatientTestBookingFailure(mobileMsg: String)
    fun onAuthFail()
}
