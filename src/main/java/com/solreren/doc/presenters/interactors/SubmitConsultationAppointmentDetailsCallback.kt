/*
 * Turns the Retrofit result of submitting consultation appointment details into one call on the
 * listener given to the constructor. HTTP 200 is split by the body's status field, 401 goes to the
 * auth-failure hook, and other codes and transport failures both reach onError with a text
 * message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnSubmitConsultationAppointmentDetailsListener
import com.solreren.doc.data.network.models.consultation.SubmitConsultationAppointmentDetailsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubmitConsultationAppointmentDetailsCallback(private val listener: OnSubmitConsultationAppointmentDetailsListener) :
    Callback<SubmitConsultationAppointmentDetailsResponse> {

    override fun onResponse(
        call: Call<SubmitConsultationAppointmentDetailsResponse>,
        response: Response<SubmitConsultationAppointmentDetailsResponse>
    ) {
        when (response.code()) {
            200 -> {
                // Only status 1 counts as success; a body with status 0, for example, reaches the
                // error method as the same response object.
                if (response.body() != null && response.body()!!.status == 1) {
                    listener.onSubmitConsultationAppointmentDetailsSuccessResponse(response.body()!!)

                } else {
                    listener.onSubmitConsultationAppointmentDetailsErrorResponse(response.body()!!)

                }
            }
            401 -> {
                listener.onAuthFail()
            }

            else -> {
                listener.onError("Something went wrong")
            }
        }
    }

    override fun onFailure(call: Call<SubmitConsultationAppointmentDetailsResponse>, t: Throwable) {
        listener.onError(t.message ?: t.toString())
    }
}
