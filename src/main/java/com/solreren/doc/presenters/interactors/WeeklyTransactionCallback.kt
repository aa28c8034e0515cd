/*
 * Passes a weekly wallet transaction reply to an OnGetWeeklyTransaction listener. Success with
 * status 1 hands over the body's data, and every failure is funnelled into the single onError
 * method as text. The text can come from the body's msg, a fixed auth text, the error body, or the
 * throwable.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetWeeklyTransaction
import com.solreren.doc.data.network.models.wallet.weekly.WeeklyWalletResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WeeklyTransactionCallback(private val listener: OnGetWeeklyTransaction) : Callback<WeeklyWalletResponse> {
    override fun onResponse(
        call: Call<WeeklyWalletResponse>,
        response: Response<WeeklyWalletResponse>
    ) {
        when (response.code()) {
            200 -> {
                // A 200 with a null body calls neither onGetWeeklyTransactionResponse nor onError.
                if (response.body() != null) {
                    if (response.body()?.status == 1) {
                        // Status 1 requires data to be non-null, because the !! throws otherwise.
                        listener.onGetWeeklyTransactionResponse(response.body()?.data!!)
                    } else {
                        listener.onError(response.body()?.msg ?: "Something went wrong")
                    }
                }
            }
            401 -> {
                // Auth failure is reported as a plain message rather than through a separate auth
                // callback, so the listener cannot tell it apart except by the text.
                listener.onError("Auth Fail")
            }
            else -> {
                // When there is no error body, the HTTP reason phrase from response.message() is
                // used instead.
                listener.onError(response.errorBody()?.string() ?: response.message())
            }
        }
    }

    override fun onFailure(call: Call<WeeklyWalletResponse>, t: Throwable) {
        // Falls back to toString, which includes the exception class, when the throwable has no
        // message.
        listener.onError(t.message ?: t.toString())
    }
}
