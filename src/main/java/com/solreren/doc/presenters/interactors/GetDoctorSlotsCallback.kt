/*
 * Turns the outcome of a doctor-slots request into calls on an OnGetDoctorSlotsListener. A missing
 * body and a transport failure both go to onError, while a parsed body is routed by its status
 * field.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetDoctorSlotsListener
import com.solreren.doc.data.network.models.consultation.GetDoctorSlotResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetDoctorSlotsCallback(private val listener: OnGetDoctorSlotsListener) : Callback<GetDoctorSlotResponse> {

    override fun onResponse(
        call: Call<GetDoctorSlotResponse>,
        response: Response<GetDoctorSlotResponse>
    ) {
        // Retrofit leaves the body null for non-2xx codes, so those responses take the first
        // branch and report the HTTP reason phrase.
        val body = response.body()
        if (body == null) {
            listener.onError(response.message())
        } else if (body.status == 1) {
            listener.onGetDoctorSlotsSuccess(data = body)
        } else {
            // Any status other than 1 passes the whole body on as the error.
            listener.onGetDoctorSlotsError(msg = body)
        }
    }

    override fun onFailure(call: Call<GetDoctorSlotResponse>, t: Throwable) {
        // A failure with a null message is reported using the throwable's description.
        listener.onError(t.message ?: t.toString())
    }
}
