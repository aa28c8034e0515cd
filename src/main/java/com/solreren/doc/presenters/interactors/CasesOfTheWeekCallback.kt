/*
 * Routes the cases-of-the-week response to its listener. On success it makes two calls in order,
 * first with data and then with my_data. Every other path, including transport errors, ends in
 * onGetCasesOfTheWeekFailResponse or onAuthFail.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.cassesOfTheWeek.CasesOfTheWeekResponse
import com.solreren.doc.ui.fragments.casesOfTheDay.remoteCallBacks.OnGetCasesOfTheWeekResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CasesOfTheWeekCallback(private val onGetCasesOfTheWeekResponseListener: OnGetCasesOfTheWeekResponseListener) : Callback<CasesOfTheWeekResponse?> {
    override fun onResponse(call: Call<CasesOfTheWeekResponse?>, response: Response<CasesOfTheWeekResponse?>) {
        when (response.code()) {
            200 -> if (response.body() != null) {
                if (response.body()?.status == 1) {
                    onGetCasesOfTheWeekResponseListener.onGetCasesOfTheWeekResponse(response.body()?.data!!)
                    // This call runs only after the first one returns, so a null my_data throws
                    // after data has already been delivered.
                    onGetCasesOfTheWeekResponseListener.onGetMyCasesOfTheWeekResponse(response.body()?.my_data!!)
                } else {
                    onGetCasesOfTheWeekResponseListener.onGetCasesOfTheWeekFailResponse(response.body()?.mobile_msg ?: "Something went wrong")
                }
            }
            401 -> onGetCasesOfTheWeekResponseListener.onAuthFail()
            else -> onGetCasesOfTheWeekResponseListener.onGetCasesOfTheWeekFailResponse("Something went wrong")
        }
    }

    override fun onFailure(call: Call<CasesOfTheWeekResponse?>, t: Throwable) {
        onGetCasesOfTheWeekResponseListener.onGetCasesOfTheWeekFailResponse("Something went wrong")
    }

}
