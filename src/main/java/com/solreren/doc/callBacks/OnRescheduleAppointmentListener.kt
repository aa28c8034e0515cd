package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.common.CommonResponse

/**
 * Success may pass a null response; the error callback always gets a non-null CommonResponse.
 */
interface OnRescheduleAppointmentListener {
    fun onRescheduleAppointmentSuccess(response: CommonResponse?)
    fun onRescheduleAppointmentError(response: CommonResponse)
    fun onError(message: String)
}
