/*
 * Delivers the health package list from a HealthPackageResponse to an
 * OnGetHealthPackageListResponseListener, and a 401 goes to onAuthFail. Every kind of failure goes
 * to onGetHealthPackageListFailure with the best text available: a status other than 1, any code
 * other than 200 or 401, and a transport error.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.healthPackages.HealthPackageResponse
import com.solreren.doc.ui.fragments.healthPackages.OnGetHealthPackageListResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetHealthPackageListCallback(private val listener: OnGetHealthPackageListResponseListener) :
    Callback<HealthPackageResponse> {

    override fun onResponse(
        call: Call<HealthPackageResponse>,
        response: Response<HealthPackageResponse>
    ) {
        // A 200 is split again by the body's status: 1 delivers the package list (empty when the
        // body has none), anything else the mobile_msg.
        when (response.code()) {
            200 -> {
                if (response.body()?.status == 1) {
                    listener.onGetHealthPackageListSuccess(data = response.body()?.data?.list ?: ArrayList())
                } else {
                    // With a 200 but a missing body, status compares as null rather than 1, so
                    // this branch runs and the default message is used.
                    listener.onGetHealthPackageListFailure(msg = response.body()?.mobile_msg ?: "Something went wrong")
                }
            }
            401 -> listener.onAuthFail()
            else -> listener.onGetHealthPackageListFailure(msg = response.errorBody()?.string() ?: response.message())
        }
    }

    override fun onFailure(call: Call<HealthPackageResponse>, t: Throwable) {
        listener.onGetHealthPackageListFailure(msg = t.message ?: t.toString())
    }

}
