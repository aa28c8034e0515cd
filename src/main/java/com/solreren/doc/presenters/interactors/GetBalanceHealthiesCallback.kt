/*
 * Passes the result of a healthies balance request to the listener. A 200 reply is split by its
 * status field into success or failure. A 401 goes to onAuthFail, and other codes or transport
 * failures go to the failure method with a message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.myHealthies.MyHealthiesResponse
import com.solreren.doc.ui.fragments.myHealthies.remoteCalls.OnGetMyHealthiesResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetBalanceHealthiesCallback(private val listener : OnGetMyHealthiesResponseListener) : Callback<MyHealthiesResponse>{
    override fun onResponse(
        call: Call<MyHealthiesResponse>,
        response: Response<MyHealthiesResponse>
    ) {
        when(response.code()){
            200 -> {
                // A 200 without a body calls no listener method.
                if(response.body() != null){
                    // status is checked with equals against the boxed Long 1L, so the check passes
                    // only when status is a Long equal to 1. A null status yields null, which is
                    // not true.
                    if(response.body()?.status?.equals(1L) == true){
                        listener.onGetMyHealthiesSuccessResponse(response.body()?.data!!)

                    }else{
                        // mobileMsg is forced with !!, so a failure reply without it throws
                        // instead of calling the listener.
                        listener.onGetMyHealthieFailureResponse(response.body()?.mobileMsg!!)

                    }
                }
            }
            401 -> listener.onAuthFail()

            else -> listener.onGetMyHealthieFailureResponse(response.errorBody()?.string() ?: response.message())
        }
    }

    override fun onFailure(call: Call<MyHealthiesResponse>, t: Throwable) {
        // Falls back to toString when localizedMessage is null.
        listener.onGetMyHealthieFailureResponse(t.localizedMessage ?: t.toString())
    }
}
