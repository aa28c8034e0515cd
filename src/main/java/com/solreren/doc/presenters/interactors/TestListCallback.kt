/*
 * Routes a test reports list response to an OnGetTestList listener. A 200 body with status 1 gives
 * its data to onGetTestListResponse, and any other status gives the body's msg or a fixed fallback
 * to onError. A 401 calls onAuthFail, while other HTTP codes and failed calls end in onError.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetTestList
import com.solreren.doc.data.network.models.testList.TestReportsListResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TestListCallback(val onGetTestList: OnGetTestList) : Callback<TestReportsListResponse> {
    override fun onResponse(
        call: Call<TestReportsListResponse>,
        response: Response<TestReportsListResponse>
    ) {
        when(response.code()){
            200->{
                if(response.body()!=null){
                    if(response.body()?.status == 1){
                        onGetTestList.onGetTestListResponse(response.body()?.data!!)
                    }else{
                        onGetTestList.onError(response.body()?.msg ?: "Something went wrong")
                    }
                }
            }
            401->{
                onGetTestList.onAuthFail()
            }
            else->{
                onGetTestList.onError(response.errorBody()?.string() ?: response.message())
            }

        }
    }

    override fun onFailure(call: Call<TestReportsListResponse>, t: Throwable) {
        // t.message can be null for some exceptions, so toString() provides at least the exception
        // class name.
        onGetTestList.onError(t.message ?: t.toString())
    }
}
