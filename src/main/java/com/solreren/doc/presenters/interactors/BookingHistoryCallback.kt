/*
 * Turns a Retrofit booking-history response into calls on an OnBookingHistory listener. A 200 with
 * status 1 delivers the list, other results become onError or onAuthFail, and transport failures
 * arrive through onFailure instead of onResponse.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnBookingHistory
import com.solreren.doc.data.network.models.bookingHistory.BookingHistoryResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BookingHistoryCallback(val bookingHistory: OnBookingHistory) : Callback<BookingHistoryResponse> {

    override fun onResponse(
        call: Call<BookingHistoryResponse>,
        response: Response<BookingHistoryResponse>) {
        when (response.code()) {
            200 -> {
                // A 200 whose body is null falls through this check without calling the listener
                // at all.
                if (response.body() != null) {
                    if (response.body()?.status == 1) {
                        // The non-null assertions throw if data or its list is null, and nothing
                        // here catches that exception.
                        bookingHistory.onGetBookingHistoryResponse(response.body()?.data!!.list!!)
                    } else {
                        bookingHistory.onError(response.body()?.mobile_msg ?: "Something went wrong")
                    }
                }
            }
            401 -> bookingHistory.onAuthFail()
            else -> bookingHistory.onError(response.errorBody()?.string() ?: response.message())
        }

    }

    override fun onFailure(call: Call<BookingHistoryResponse>, t: Throwable) {
        bookingHistory.onError(t.message ?: t.toString())
    }
}
