/*
 * Delivers the consultation-appointment list body to the listener after copying the x-total-count
 * header into the body's x_total_count field, so the header's count travels with the data. A
 * status other than 1, other codes and transport failures become onError; a 401 becomes
 * onAuthFail.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnConsultationAppointmentListResponseListener
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentListResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsultationAppointmentListCallback(val listener: OnConsultationAppointmentListResponseListener) :
    Callback<ConsultationAppointmentListResponse> {
    override fun onResponse(
        call: Call<ConsultationAppointmentListResponse>,
        response: Response<ConsultationAppointmentListResponse>
    ) {
        when (response.code()) {
            200 -> if (response.body()?.status == 1) {
                val responseBody = response.body()
                // A header of "25" sets x_total_count to 25. If the header is absent, the field
                // keeps its parsed value, and a non-numeric header makes toInt throw
                // NumberFormatException.
                response.headers().get("x-total-count")?.let {
                    responseBody?.x_total_count = it.toInt()
                }
                listener.onConsultationAppointmentResponse(responseBody!!)
            } else {
                listener.onError(response.body()?.mobile_msg ?: "Something went wrong")
            }
            401 -> listener.onAuthFail()
            else -> listener.onError("Something went wrong")
        }
    }

    override fun onFailure(call: Call<ConsultationAppointmentListResponse>, t: Throwable) {
        // A failure with a null message is reported using the throwable's description.
        listener.onError(t.message ?: t.toString())
    }
}
