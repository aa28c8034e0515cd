package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.common.CommonResponse

/**
 * Reports a reschedule result with a CommonResponse for both success and error, plus a plain
 * message for other failures.
 */
interface OnRescheduleAppointmentListener {
    fun onRescheduleAppointmentSuccess(response: CommonResponse)
    fun onRescheduleAppointmentError(response: CommonResponse)
    fun onError(message: String)
}
