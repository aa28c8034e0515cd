/*
 * Hands month-wise business data from a MonthListResponse to an OnGetMonthWiseData listener. Only
 * a 200 whose body has status 1 and non-null data reaches onGetMonthWiseBusinessData, a 401
 * reaches onAuthFail, and every other path ends in onError.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetMonthWiseData
import com.solreren.doc.data.network.models.businessByMonth.MonthListResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetMonthWiseDataCallback(private val getMonthWiseData:OnGetMonthWiseData) : Callback<MonthListResponse> {
    override fun onResponse(call: Call<MonthListResponse>, response: Response<MonthListResponse>) {
        when(response.code()){
            200->{

                // An exception here is logged and reported to the listener as a generic error.
                try {
                    if (response.body()?.status == 1){
                        // The non-null assertion on data throws for a missing body or missing
                        // data, so onGetMonthWiseBusinessData is never called with null.
                        getMonthWiseData.onGetMonthWiseBusinessData(data = response.body()?.data!!)
                    }else getMonthWiseData.onError(error = response.body()?.mobile_msg!!)
                }catch (e:Exception){
                    Logger.log(e.toString())
                    getMonthWiseData.onError(error = "something went wrong")
                }

            }
            401-> getMonthWiseData.onAuthFail()
            else-> getMonthWiseData.onError(error = "something went wrong")
        }
    }

    override fun onFailure(call: Call<MonthListResponse>, t: Throwable) {
        // A transport failure keeps its own message, unlike the generic text used for unexpected
        // HTTP codes.
        getMonthWiseData.onError(error = t.message ?: t.toString())
    }

}
