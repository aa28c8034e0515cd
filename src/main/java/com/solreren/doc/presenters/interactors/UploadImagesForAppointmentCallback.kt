/*
 * Routes an image-upload-for-appointment response to the listener. A 200 with status 1 passes the
 * whole body to onUploadImagesForAppointment. A 200 with any other status, or with no body,
 * reports mobile_msg or a fallback text, and a 401 calls onAuthFail.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnUploadImagesForAppointmentResponseListner
import com.solreren.doc.data.network.models.patientHistory.UploadImagesForAppointmentResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadImagesForAppointmentCallback(private val listner: OnUploadImagesForAppointmentResponseListner) :
    Callback<UploadImagesForAppointmentResponse> {
    override fun onResponse(
        call: Call<UploadImagesForAppointmentResponse>,
        response: Response<UploadImagesForAppointmentResponse>
    ) {
        when (response.code()) {
            200 -> {
                if (response.body()?.status == 1) {
                    listner.onUploadImagesForAppointment(response = response.body()!!)
                } else {
                    listner.onError(response.body()?.mobile_msg ?: "Something went wrong")
                }
            }
            401 -> listner.onAuthFail()
            else -> listner.onError(response.errorBody()?.string() ?: response.message())
        }
    }

    override fun onFailure(call: Call<UploadImagesForAppointmentResponse>, t: Throwable) {
        listner.onError(t.message ?: t.toString())
    }
}
