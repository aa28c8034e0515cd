/*
 * Passes the healthies list from a HealthiesListDataResponse to an OnGetHealthiesResponse
 * listener. The HTTP code picks the branch first: a 200 is checked by body status, a 401 calls
 * onAuthFail, and other codes get a fixed generic error. The transport-failure path forwards the
 * throwable's message, but errors inside the 200 branch replace the exception text with the
 * generic string.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetHealthiesResponse
import com.solreren.doc.data.network.models.myClubHealthies.HealthiesList
import com.solreren.doc.data.network.models.myClubHealthies.HealthiesListDataResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetHealthiesCallback(private val getHealthiesResponse: OnGetHealthiesResponse) :
    Callback<HealthiesListDataResponse> {

    override fun onResponse(
        call: Call<HealthiesListDataResponse>,
        response: Response<HealthiesListDataResponse>
    ) {
        when (response.code()) {
            200 -> {

                // Exceptions inside this block, including a missing list or message, are
                // logged and reported through onError.
                try {
                    if (response.body()?.status == 1) {
                        // The !! turns a null body, data or list into an exception, so
                        // onGetHealthiesData only ever receives a non-null list.
                        val list: ArrayList<HealthiesList> =
                            response.body()?.data?.list!!
                        getHealthiesResponse.onGetHealthiesData(data = list)

                    } else getHealthiesResponse.onError(error = response.body()?.mobile_msg!!)
                } catch (e: Exception) {
                    Logger.log(e.toString())
                    getHealthiesResponse.onError(error = "something went wrong")
                }

            }
            401 -> getHealthiesResponse.onAuthFail()
            else -> getHealthiesResponse.onError(error = "something went wrong")
        }
    }

    override fun onFailure(call: Call<HealthiesListDataResponse>, t: Throwable) {
        getHealthiesResponse.onError(error = t.message ?: t.toString())
    }

}
