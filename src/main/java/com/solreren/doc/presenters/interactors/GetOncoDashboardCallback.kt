/*
 * Turns an oncology dashboard reply into a call on an OnGetOncoDashBoardResponseListener. HTTP 200
 * with status 1 sends the full body to onGetOncoDashBoardDataResponse, 401 calls onAuthFail, and
 * everything else goes to onError. onError receives the body's mobile_msg when the server sent
 * one, or a fixed text otherwise.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.ui.fragments.oncology.callbacks.OnGetOncoDashBoardResponseListener
import com.solreren.doc.ui.fragments.oncology.models.OncologyDashboardResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetOncoDashboardCallback internal constructor(private val listener: OnGetOncoDashBoardResponseListener) :
    Callback<OncologyDashboardResponse> {
    override fun onResponse(
        call: Call<OncologyDashboardResponse>,
        response: Response<OncologyDashboardResponse>
    ) {
        when(response.code()){
            200->{
                if(response.body()!=null){
                    if(response.body()?.status==1){
                        listener.onGetOncoDashBoardDataResponse(response.body()!!)

                    }else{
                        listener.onError(response.body()?.mobile_msg ?: "Something went wrong")

                    }
                }
            }
            401->{
                listener.onAuthFail()
            }
            else->{
                // Codes such as 500 and transport failures in onFailure both give onError the same
                // fixed text; the error body is not read.
                listener.onError("Something went wrong")

            }
        }

    }

    override fun onFailure(call: Call<OncologyDashboardResponse>, t: Throwable) {
        listener.onError("Something went wrong")

    }
}
