/*
 * Turns the result of an update-consultation-appointment request into one call on the listener. A
 * 200 whose body has status 1 hands the whole body to onUpdateConsultationAppointmentResponse. Any
 * other 200 reports the body's mobile_msg, a 401 goes to onAuthFail, and other codes and transport
 * failures go to onError.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnUpdateConsultationAppointmentResponseListener
import com.solreren.doc.data.network.models.consultation.UpdateConsultationAppointmentResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateConsultationAppointmentCallback(private val listener: OnUpdateConsultationAppointmentResponseListener) :
    Callback<UpdateConsultationAppointmentResponse> {
    override fun onResponse(
        call: Call<UpdateConsultationAppointmentResponse>,
        response: Response<UpdateConsultationAppointmentResponse>
    ) {
        when (response.code()) {
            200 -> {
                // A null body makes status null, which is not 1, so it falls to the else branch
                // and reports the fallback text.
                if (response.body()?.status == 1) {
                    listener.onUpdateConsultationAppointmentResponse(
                        response = response.body()!!
                    )
                } else {
                    listener.onError(response.body()?.mobile_msg ?: "Something went wrong")
                }
            }
            401 -> listener.onAuthFail()
            else -> listener.onError("Something went wrong")
        }
    }

    override fun onFailure(call: Call<UpdateConsultationAppointmentResponse>, t: Throwable) {
        listener.onError(t.message ?: t.toString())
    }
}
