/*
 * Delivers the all_news list from a news list reply to an OnNewsListResponseListener when the HTTP
 * code is 200 and the body's status is 1. A 401 triggers onAuthFail. Any other status sends the
 * body's mobile_msg, and other codes or transport failures send a fixed text.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.news.NewsListResponse
import com.solreren.doc.ui.fragments.news.OnNewsListResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetNewsListCallback internal constructor(private val listener: OnNewsListResponseListener) :
    Callback<NewsListResponse>{

    override fun onResponse(
        call: Call<NewsListResponse>,
        response: Response<NewsListResponse>) {
        when(response.code()){
            200 ->{
                if(response.body()!=null){
                    if(response.body()?.status==1){
                        // Because of !!, a successful reply whose data or all_news is null throws
                        // NullPointerException on this thread instead of reaching the listener.
                        listener.onNewsListResponse(response.body()?.data?.all_news!!)

                    }else{
                        listener.onNewsListFailResponse(response.body()?.mobile_msg ?: "Something went wrong")
                    }
                }
            }
            401->{
                listener.onAuthFail()

            }
            else->{
                listener.onNewsListFailResponse("Something went wrong")

            }
        }    }

    override fun onFailure(call: Call<NewsListResponse>, t: Throwable) {
        listener.onNewsListFailResponse("Something went wrong")

    }
}
