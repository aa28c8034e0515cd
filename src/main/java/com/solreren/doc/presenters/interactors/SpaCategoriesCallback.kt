/*
 * Turns the Retrofit result of a spa categories request into exactly one call on the listener it
 * was built with. onResponse sorts by HTTP code: a 200 whose body has status 1 passes the category
 * list on, any other 200 passes a failure message, 401 signals an auth failure, and other codes
 * pass the error body text; onFailure reports transport errors.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.spacare.SpacareGetCategoriesResponse
import com.solreren.doc.ui.fragments.spacare.categories.OnGetSpaCategoriesResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SpaCategoriesCallback(val onGetSpaCategoriesResponseListener: OnGetSpaCategoriesResponseListener) : Callback<SpacareGetCategoriesResponse> {
    override fun onResponse(
        call: Call<SpacareGetCategoriesResponse>,
        response: Response<SpacareGetCategoriesResponse>
    )
    {
        when(response.code()){
            200->{
                // Only a body status of 1 counts as success; a null body makes the safe call yield
                // null, which is not 1, so it takes the failure branch.
                if(response.body()?.status == 1){
                    onGetSpaCategoriesResponseListener.onGetSpaCategoriesSuccess(response.body()?.data?.list!!)
                }else{
                    onGetSpaCategoriesResponseListener.onGetSpaCategoriesFailure(response.body()?.mobile_msg ?: "Something went wrong")
                }

            }
            401->{
                onGetSpaCategoriesResponseListener.onAuthFail()
            }
            else->{
                onGetSpaCategoriesResponseListener.onGetSpaCategoriesFailure(response.errorBody()?.string() ?: response.message())
            }
        }
    }

    override fun onFailure(call: Call<SpacareGetCategoriesResponse>, t: Throwable) {
        onGetSpaCategoriesResponseListener.onGetSpaCategoriesFailure(t.message ?: t.toString())
    }
}
