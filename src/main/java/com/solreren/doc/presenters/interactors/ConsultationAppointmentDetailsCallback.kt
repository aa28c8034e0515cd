/*
 * Passes the whole consultation-details body to the listener on a 200, to the success or error
 * handler depending on whether status equals 1. A 401 goes to onAuthFail, and anything else,
 * transport failures included, goes to onError.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnConsultationAppointmentDetailsResponseListener
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsultationAppointmentDetailsCallback(private val listener: OnConsultationAppointmentDetailsResponseListener) : Callback<ConsultationAppointmentDetailsResponse?> {
    override fun onResponse(
        call: Call<ConsultationAppointmentDetailsResponse?>,
        response: Response<ConsultationAppointmentDetailsResponse?>
    ) {
        when (response.code()) {
            // There is no null check on the body here: a null body gives a null status, takes the
            // else branch, and the assertion there throws.
            200 -> if (response.body()?.status == 1) {
                listener.onConsultationAppointmentDetailsSuccessResponse(response.body()!!)
            } else {
                listener.onConsultationAppointmentDetailsErrorResponse(response.body()!!)
            }
            401 -> listener.onAuthFail()
            else -> listener.onError("Something went wrong")
        }
    }

    override fun onFailure(call: Call<ConsultationAppointmentDetailsResponse?>, t: Throwable) {
        listener.onError(t.message ?: t.toString())
    }
}
