/*
 * Forwards the result of a reschedule-appointment call to an OnRescheduleAppointmentListener. On a
 * 200, the whole CommonResponse goes to the success method when status is 1 and to the error
 * method otherwise.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnRescheduleAppointmentListener
import com.solreren.doc.data.network.models.common.CommonResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RescheduleAppointmentCallback(
        val listener: OnRescheduleAppointmentListener
) : Callback<CommonResponse> {

    override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
        // A failure with a null message is reported using the throwable's description.
        listener.onError(t.message ?: t.toString())
    }

    override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
        // There is no 401 branch, so an auth failure gets the same fixed message as any other
        // non-200 code; a 200 with no body reaches no listener method.
        when (response.code()) {
            200 -> {
                if (response.body()?.status == 1) {
                    response.body()?.let { listener.onRescheduleAppointmentSuccess(it) }
                } else {
                    response.body()?.let { listener.onRescheduleAppointmentError(it) }
                }
            }
            else -> listener.onError("Something went wrong")
        }
    }
}
