/*
 * Reports the book-appointment result to the listener with the same branches as the other
 * callbacks here; onBookAppoinment takes the whole parsed body when a 200 carries status 1.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnBookAppointmentResponseListner
import com.solreren.doc.data.network.models.patientHistory.BookAppointmentResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BookAppointmentCallback(
    private val listner: OnBookAppointmentResponseListner
) : Callback<BookAppointmentResponse> {
    override fun onResponse(
        call: Call<BookAppointmentResponse>,
        response: Response<BookAppointmentResponse>
    ) {
        when (response.code()) {
            200 -> {
                if (response.body()?.status == 1) {
                    listner.onBookAppoinment(response.body()!!)
                } else {
                    listner.onError(response.body()?.mobile_msg ?: "Something went wrong")
                }
            }
            401 -> {
                listner.onAuthFail()
            }
            else -> {
                // For codes other than 200 and 401, the listener sees the server's error body as
                // it is, or the reason phrase if there is none; onFailure below uses the exception
                // message, or its toString when the message is null.
                listner.onError(response.errorBody()?.string() ?: response.message())
            }
        }
    }

    override fun onFailure(call: Call<BookAppointmentResponse>, t: Throwable) {
        listner.onError(t.message ?: t.toString())
    }
}
