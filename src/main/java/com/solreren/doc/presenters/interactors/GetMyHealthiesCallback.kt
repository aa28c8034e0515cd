/*
 * Delivers the list details from a MyClubHealthiesListResponse to an OnGetMyHealthiesResponse
 * listener. A 200 branches on the body's status and a 401 calls onAuthFail, while other codes,
 * caught exceptions and transport failures all call onError.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetMyHealthiesResponse
import com.solreren.doc.data.network.models.myClubHealthies.myClubHealthiesData.MyClubHealthiesListResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetMyHealthiesCallback(private val getMyHealthiesResponse: OnGetMyHealthiesResponse) :
    Callback<MyClubHealthiesListResponse> {

    override fun onResponse(
        call: Call<MyClubHealthiesListResponse>,
        response: Response<MyClubHealthiesListResponse>
    ) {
        when (response.code()) {
            200 -> {

                // Any exception here is logged and reported through onError.
                try {
                    if (response.body()?.status == 1) {
                        // Both data and listDetails are asserted non-null, so a missing one throws
                        // and is reported as the generic error, never passed on as a null list.
                        getMyHealthiesResponse.onGetMyHealthiesData(data = response.body()?.data!!.listDetails!!)

                    } else getMyHealthiesResponse.onError(error = response.body()?.mobile_msg!!)
                } catch (e: Exception) {
                    Logger.log(e.toString())
                    getMyHealthiesResponse.onError(error = "something went wrong")
                }

            }
            401 -> getMyHealthiesResponse.onAuthFail()
            else -> getMyHealthiesResponse.onError(error = "something went wrong")
        }
    }

    override fun onFailure(call: Call<MyClubHealthiesListResponse>, t: Throwable) {
        // When the throwable has no message, the generic text is used instead of its toString.
        getMyHealthiesResponse.onError(error = t.message ?: "something went wrong")
    }

}
