/*
 * Routes a prescription deletion result to the listener. Status 1 on a 200 means success, a 401
 * calls onAuthFail, and everything else calls onError.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnDeletePrescriptiontResponseListner
import com.solreren.doc.data.network.models.patientHistory.DeletePrescriptionResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeletePrescriptionCallback(private val listener: OnDeletePrescriptiontResponseListner) : Callback<DeletePrescriptionResponse>{
    override fun onResponse(
        call: Call<DeletePrescriptionResponse>,
        response: Response<DeletePrescriptionResponse>
    ) {
        when(response.code()){
            200 -> {
                // A 200 with a null body fails this comparison and lands in the else branch, which
                // then falls back to the fixed message.
                if(response.body()?.status == 1){
                    listener.onDeletePrescription(response.body()!!)
                }else{
                    listener.onError(response.body()?.mobile_msg ?: "Something went wrong")
                }
            }
            401 -> {
                listener.onAuthFail()
            }

            else -> listener.onError(response.errorBody()?.string() ?: response.message())
        }
    }

    override fun onFailure(call: Call<DeletePrescriptionResponse>, t: Throwable) {
        // Network or conversion failures report the throwable's message, or its toString when the
        // message is null.
        listener.onError(t.message ?: t.toString())
    }
}
