/*
 * Converts the dashboard response into calls on OnGetDashboardData, delivering only the body's
 * data on success. A 200 with a status other than 1 forwards mobile_msg, falling back to a fixed
 * message, and a 401 triggers onAuthFail.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetDashboardData
import com.solreren.doc.data.network.models.dashboard.DashBoardDataResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashBoardCallback(val getDashboardData: OnGetDashboardData) : Callback<DashBoardDataResponse> {

    override fun onResponse(call: Call<DashBoardDataResponse>, response: Response<DashBoardDataResponse>) {
        when (response.code()) {
            200 -> {
                // A null body on a 200 results in no listener call at all, so the caller gets
                // neither data nor an error.
                if (response.body() != null) {
                    if (response.body()?.status == 1) {
                        // Asserting that data is non-null throws if the server reports status 1
                        // without data.
                        getDashboardData.onGetDashBoardDataResponse(response.body()?.data!!)
                    } else {
                        getDashboardData.onError(response.body()?.mobile_msg ?: "Something went wrong")
                    }
                }
            }
            401 -> getDashboardData.onAuthFail()
            else -> getDashboardData.onError("Something went wrong")
        }
    }

    override fun onFailure(call: Call<DashBoardDataResponse>, t: Throwable) {
        // Transport failures pass the throwable's message (or the fixed one when it has none),
        // while unexpected status codes send a fixed one.
        getDashboardData.onError(t.message ?: "Something went wrong")
    }
}
