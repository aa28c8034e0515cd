/*
 * Routes the outcome of a news feed request to an OnNewsFeedResponseListener. The whole body goes
 * to onNewsFeedResponse when the HTTP code is 200 and status is 1, and a 401 goes to onAuthFail.
 * Everything else, including transport failures, ends in onNewsFeedFailResponse.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.news.FetchNewsFeedResponse
import com.solreren.doc.ui.fragments.news.OnNewsFeedResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetNewsFeedCallback internal constructor(private val listener: OnNewsFeedResponseListener) :
    Callback<FetchNewsFeedResponse>{

    override fun onResponse(
        call: Call<FetchNewsFeedResponse>,
        response: Response<FetchNewsFeedResponse>)   {
        when(response.code()){
            200 ->{
                // A 200 reply with a null body skips both branches, so no listener method runs.
                if(response.body()!=null){
                    if(response.body()?.status==1){
                        listener.onNewsFeedResponse(response.body()!!)

                    }else{
                        listener.onNewsFeedFailResponse(response.body()?.mobile_msg ?: "Something went wrong")
                    }
                }
            }
            401->{
                listener.onAuthFail()

            }
            else->{
                // Other codes and network errors report the same fixed text, so the listener
                // cannot tell them apart.
                listener.onNewsFeedFailResponse("Something went wrong")

            }
        }
    }

    override fun onFailure(call: Call<FetchNewsFeedResponse>, t: Throwable) {
        listener.onNewsFeedFailResponse("Something went wrong")

    }




}
