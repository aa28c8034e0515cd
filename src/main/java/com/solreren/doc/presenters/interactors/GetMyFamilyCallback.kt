/*
 * Forwards a MyFamilyDataResponse to an OnGetMyFamilyResponse listener, passing the whole body on
 * success rather than one field of it.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetMyFamilyResponse
import com.solreren.doc.data.network.models.myFamily.MyFamilyDataResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetMyFamilyCallback(private val getMyFamilyResponse: OnGetMyFamilyResponse) :
    Callback<MyFamilyDataResponse> {

    override fun onResponse(
        call: Call<MyFamilyDataResponse>,
        response: Response<MyFamilyDataResponse>
    ) {
        when (response.code()) {
            200 -> {
                if (response.body() != null) {

                    // A status other than 1 reports msg, or a default text when msg is null.
                    if (response.body()?.status == 1) {

                        getMyFamilyResponse.onGetMyFamilyResponse(data = response.body()!!)
                    } else getMyFamilyResponse.onError(error = response.body()?.msg ?: "Something went wrong")

                }


            }
            // Other codes report the error body text, which becomes an empty string when there is
            // no error body.
            401 -> getMyFamilyResponse.onAuthFail()
            else -> getMyFamilyResponse.onError(error = response.errorBody()?.string().orEmpty())
        }
    }

    override fun onFailure(call: Call<MyFamilyDataResponse>, t: Throwable) {
        getMyFamilyResponse.onError(error = t.message ?: t.toString())
    }

}
