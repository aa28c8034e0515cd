/*
 * Passes the nextQuiz item of a next quiz reply to an OnGetNextQuizResponseListener on HTTP 200
 * with status 1L, and calls onAuthFail on 401. Every other case sends a failure message, and
 * transport errors share one fixed message with unexpected codes.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.cassesOfTheWeek.nextQuiz.NextQuizResponse
import com.solreren.doc.ui.fragments.casesOfTheDay.remoteCallBacks.OnGetNextQuizResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetNextQuizCallback internal constructor(private val listener: OnGetNextQuizResponseListener) : Callback<NextQuizResponse> {

    override fun onResponse(
        call: Call<NextQuizResponse>,
        response: Response<NextQuizResponse>){

        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    // status is compared with the Long literal 1L. For a non-success status,
                    // mobileMsg is passed with !!, so a null message throws instead of using a
                    // default text.
                    if (response.body()?.status == 1L) {
                        listener.onGetNextQuizResponse(response.body()?.data!!.nextQuiz!!)

                    } else {
                        listener.onGetNextQuizFAilureResponse(response.body()?.mobileMsg!!)
                    }
                }
            }
            401 -> {
                listener.onAuthFail()
            }
            else -> {
                listener.onGetNextQuizFAilureResponse("Something went wrong")
            }
        }
    }

    override fun onFailure(call: Call<NextQuizResponse>, t: Throwable) {
        listener.onGetNextQuizFAilureResponse("Something went wrong")
    }


}
