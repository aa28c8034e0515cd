/*
 * Delivers the result of a speciality list request to an OnGetSpecialityList listener. On a 200
 * with status 1 it passes data.listdetails on, otherwise the body's msg. The whole 200 branch sits
 * in a try, so a missing field is logged and turned into a generic onError instead of escaping the
 * callback. A 401 goes to onAuthFail, and other codes and transport failures go to onError.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetSpecialityList
import com.solreren.doc.data.network.models.specialityList.SpecialityListResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SpecialitiesCallback(val getSpecialityList: OnGetSpecialityList):
    Callback<SpecialityListResponse> {
    override fun onResponse(
        call: Call<SpecialityListResponse>,
        response: Response<SpecialityListResponse>
    ) {

        when (response.code()) {
            200 -> {
                // Anything thrown while unpacking the 200 body, such as a null data or
                // listdetails, is logged and reported through onError.
                try {
                    if (response.body()?.status == 1) {
                        getSpecialityList.onGetRelationSpeciality(response.body()?.data!!.listdetails!!)
                    } else {
                        getSpecialityList.onError(response.body()?.msg!!)

                    }
                } catch (ex: Exception) {
                    Logger.log(ex.toString())
                    getSpecialityList.onError("something went wrong")
                }
            }

            401 -> {
                getSpecialityList.onAuthFail()
            }

            else -> {
                // For codes other than 200 and 401, the raw error body text is preferred, with the
                // HTTP reason phrase as the fallback.
                getSpecialityList.onError(response.errorBody()?.string() ?: response.message())
            }
        }

    }

    override fun onFailure(call: Call<SpecialityListResponse>, t: Throwable) {

        getSpecialityList.onError(t.message ?: t.toString())
    }
}
