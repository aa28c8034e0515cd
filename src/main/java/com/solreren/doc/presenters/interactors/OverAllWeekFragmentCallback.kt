/*
 * Delivers weekly wallet data for one offset to an OnGetWeeklyTransaction, or reports an error
 * string. The offset given at construction is handed back with the data so the receiver can match
 * the reply to its request. Here a 401 is reported through onError with a fixed text, not through
 * a separate auth callback.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetWeeklyTransaction
import com.solreren.doc.data.network.models.wallet.weekly.WeeklyWalletResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OverAllWeekFragmentCallback(private val transaction: OnGetWeeklyTransaction, private val offset: String) : Callback<WeeklyWalletResponse> {
    override fun onResponse(call: Call<WeeklyWalletResponse?>, response: Response<WeeklyWalletResponse?>) {
        when (response.code()) {
            200 -> if (response.body() != null) {
                if (response.body()?.status == 1) {
                    // Only the body's data part is forwarded, paired with the offset stored in
                    // this callback.
                    transaction.onGetOverAllWeekWalletResponse(response.body()?.data!!, offset)
                } else {
                    transaction.onError(response.body()?.msg ?: "Something went wrong")
                }
            }

            // Non-200, non-401 replies show the raw error body text, or the HTTP reason phrase
            // when there is no error body.
            401 -> transaction.onError("Auth Fail")
            else -> transaction.onError(response.errorBody()?.string() ?: response.message())
        }
    }

    override fun onFailure(call: Call<WeeklyWalletResponse?>, t: Throwable) {
        // Uses the exception message, or the exception's own string form when the message is null.
        transaction.onError(t.message ?: t.toString())
    }
}
