/*
 * Turns a Retrofit reply to the referrals request into at most one call on an
 * OnGetMyReferralsResponse listener. onResponse chooses a path first by HTTP code and then by the
 * body's status field, and onFailure handles transport errors that produced no reply at all.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetMyReferralsResponse
import com.solreren.doc.data.network.models.MyReferralsDataResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetMyReferralsCallback internal constructor(private val listener: OnGetMyReferralsResponse) :
    Callback<MyReferralsDataResponse> {
    override fun onResponse(
        call: Call<MyReferralsDataResponse>,
        response: Response<MyReferralsDataResponse>
    ) {

        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    // A status of 1 passes data on; any other value sends the server's msg, or a
                    // fixed text when msg is null.
                    if (response.body()?.status == 1) {
                        listener.onGetMyReferralsResponse(response.body()?.data!!)
                    } else {
                        listener.onError(response.body()?.msg ?: "Something went wrong")

                    }
                }
            }
            401 -> {
                listener.onAuthFail()
            }
            else -> {
                // Any other code, for example 404, passes the error body text; a null error body
                // becomes the string "null" through the template.
                listener.onError("${response.errorBody()?.string()}")
            }
        }
    }

    override fun onFailure(call: Call<MyReferralsDataResponse>, t: Throwable) {
        listener.onError(t.message ?: t.toString())
    }


}
