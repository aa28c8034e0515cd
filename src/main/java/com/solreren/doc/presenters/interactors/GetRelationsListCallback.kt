package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetRelationsListResponse
import com.solreren.doc.data.network.models.relationlist.RelationListResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * This delivers data.list on status 1. Other outcomes go to onError, or to onAuthFail for a 401.
 */
class GetRelationsListCallback(private val getRelationsListResponse: OnGetRelationsListResponse) :
    Callback<RelationListResponse> {

    override fun onResponse(call: Call<RelationListResponse>, response: Response<RelationListResponse>) {

        when (response.code()) {
            200 -> {
                // An exception inside this block is logged and reported to the listener through onError,
                // such as when data or list is null.
                try {
                    if (response.body()!=null && response.body()!!.status===1) {
                        val list = response.body()!!.data!!.list
                        getRelationsListResponse.onGetRelationResponse(list!!)
                    }
                    else
                        getRelationsListResponse.onError(response.body()!!.mobile_msg!!)
                } catch (e: Exception) {
                    Logger.log(e.toString())
                    getRelationsListResponse.onError(e.message ?: e.toString())
                }
            }

            401 -> {
                getRelationsListResponse.onAuthFail()
            }
            else -> {
                // The error text is the errorBody content, or the HTTP message when there is none.
                var errorMessage =  response.errorBody()?.string() ?: response.message()
                getRelationsListResponse.onError(errorMessage)

            }
        }
    }


    override fun onFailure(call: Call<RelationListResponse>, t: Throwable) {
        getRelationsListResponse.onError(t.message ?: t.toString())

    }
}
