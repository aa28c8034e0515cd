/*
 * Routes the outcome of a spa list request to its listener in the same way as the categories
 * callback. A 200 with body status 1 passes the list on, other 200s pass mobile_msg or a fixed
 * fallback, 401 calls onAuthFail, and any other code or network failure becomes a failure message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.spacare.SpacareGetListResponse
import com.solreren.doc.ui.fragments.spacare.spalist.OnGetSpaListResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SpaListCallback(val onGetSpaListResponseListener: OnGetSpaListResponseListener) : Callback<SpacareGetListResponse> {
    override fun onResponse(
        call: Call<SpacareGetListResponse>,
        response: Response<SpacareGetListResponse>
    )
    {
        when(response.code()){
            200->{
                if(response.body()?.status == 1){
                    onGetSpaListResponseListener.onGetSpaListSuccess(response.body()?.data?.list!!)
                }else{
                    onGetSpaListResponseListener.onGetSpaListFailure(response.body()?.mobile_msg ?: "Something went wrong")
                }

            }
            401->{
                onGetSpaListResponseListener.onAuthFail()
            }
            else->{
                // For non-2xx codes errorBody() holds the raw response text; when it is null, the
                // HTTP reason phrase from message() is sent instead.
                onGetSpaListResponseListener.onGetSpaListFailure(response.errorBody()?.string() ?: response.message())
            }
        }
    }

    override fun onFailure(call: Call<SpacareGetListResponse>, t: Throwable) {
        onGetSpaListResponseListener.onGetSpaListFailure(t.message ?: t.toString())
    }
}
