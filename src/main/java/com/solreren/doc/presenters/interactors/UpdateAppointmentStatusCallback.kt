/*
 * Reports the result of updating an appointment's status. On HTTP 200, a body with status 1 is
 * handed whole to onUpdateAppointmentStatus; otherwise onError gets mobile_msg or a fixed text. A
 * 401 goes to onAuthFail, other codes pass the error body or the HTTP reason phrase, and network
 * failures pass the throwable's message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnUpdateAppointmentStatusResponseListner
import com.solreren.doc.data.network.models.patientHistory.UpdateAppointmentStatusResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateAppointmentStatusCallback(private val listner: OnUpdateAppointmentStatusResponseListner) : Callback<UpdateAppointmentStatusResponse> {

    override fun onResponse(call: Call<UpdateAppointmentStatusResponse>,
                            response: Response<UpdateAppointmentStatusResponse>) {

        when(response.code()){
            200->{
                if ( response.body() != null && response.body()!!.status == 1){
                    listner.onUpdateAppointmentStatus( response.body()!!)
                }else{
                    // This branch covers both a null body and a status other than 1, and the safe
                    // call keeps it from dereferencing a missing body.
                    listner.onError(response.body()?.mobile_msg ?: "Something went wrong")
                }
            }

            401 -> {
                listner.onAuthFail()
            }

            else ->{
                listner.onError(response.errorBody()?.string() ?: response.message())
            }
        }
    }

    override fun onFailure(call: Call<UpdateAppointmentStatusResponse>, t: Throwable) {
        listner.onError(t.message ?: t.toString())
    }
}
