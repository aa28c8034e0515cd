/*
 * Maps the spa booking submission result onto the booking listener. On 200 the body's status
 * chooses success or failure, 401 calls onAuthFail, and every other code and any transport error
 * reports failure. Each path passes the listener a message string, not the response object.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.spacare.SpacareSubmitBookingResponse
import com.solreren.doc.ui.fragments.spacare.bookspa.OnSpaBookingResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubmitSpaBookingCallback(private val onSpaBookingResponseListener: OnSpaBookingResponseListener) :
    Callback<SpacareSubmitBookingResponse> {

    override fun onResponse(
        call: Call<SpacareSubmitBookingResponse>,
        response: Response<SpacareSubmitBookingResponse>
    ) {
        when(response.code()){
            200 ->{
                // A null body or null status makes the left side null, which never equals 1, so
                // those cases land in the failure branch.
                if (response.body()?.status?.toInt() == 1){
                    // On success a missing mobile_msg falls back to the HTTP reason phrase, while
                    // the failure branch below uses a fixed text instead.
                    onSpaBookingResponseListener.onSpaBookingSuccess(response.body()?.mobile_msg ?: response.message())
                }else{
                    onSpaBookingResponseListener.onSpaBookingFailure(response.body()?.mobile_msg ?: "Something went wrong")
                }
            }

            401 ->{
                onSpaBookingResponseListener.onAuthFail()
            }

            else->{
                onSpaBookingResponseListener.onSpaBookingFailure(response.errorBody()?.string() ?: response.message())
            }
        }
    }

    override fun onFailure(call: Call<SpacareSubmitBookingResponse>, t: Throwable) {
        onSpaBookingResponseListener.onSpaBookingFailure(t.message ?: t.toString())
    }
}
