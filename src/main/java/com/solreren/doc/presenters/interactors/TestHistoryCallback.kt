/*
 * Hands the data object of a booking history details response to an OnGetHistoryDetails listener.
 * A 200 with a body is split on its status field: 1 passes data through whole, and anything else
 * passes mobile_msg or a fixed fallback to onError. A 401 calls onAuthFail, and other codes and
 * network failures call onError with the error body, the reason phrase or the throwable text.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetHistoryDetails
import com.solreren.doc.data.network.models.bookingHistoryDetails.HistoryDetailsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TestHistoryCallback(val getHistoryDetails: OnGetHistoryDetails) : Callback<HistoryDetailsResponse>{
    override fun onResponse(
        call: Call<HistoryDetailsResponse>,
        response: Response<HistoryDetailsResponse>
    ) {
        when(response.code()){
            200->{
                if(response.body()!=null){
                    if(response.body()?.status == 1){
                        getHistoryDetails.onGetHistoryDetailsResponse(response.body()?.data!!)
                    }else{
                        getHistoryDetails.onError(response.body()?.mobile_msg ?: "Something went wrong")
                    }
                }
            }
            401->{
                getHistoryDetails.onAuthFail()
            }
            else->{
                getHistoryDetails.onError(response.errorBody()?.string() ?: response.message())
            }

        }
    }

    override fun onFailure(call: Call<HistoryDetailsResponse>, t: Throwable) {
        getHistoryDetails.onError(t.message ?: t.toString())
    }
}
