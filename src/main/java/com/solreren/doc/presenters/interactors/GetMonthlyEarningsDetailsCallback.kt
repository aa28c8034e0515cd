/*
 * Unwraps the monthly earnings detail list from a MonthlyEarningsDetailsReponse and forwards it to
 * an OnGetMonthlyEarningsDetailsResponse listener. A 200 with status 1 delivers data.listDetails
 * and a 401 calls onAuthFail. All other outcomes call onError: other statuses send the server
 * message, unexpected codes and caught exceptions send a generic string, and transport failures
 * send the throwable's message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetMonthlyEarningsDetailsResponse
import com.solreren.doc.data.network.models.monthlyEarningsDetails.MonthlyEarningsDetailsReponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetMonthlyEarningsDetailsCallback(private val onGetMonthlyEarningsDetailsResponse: OnGetMonthlyEarningsDetailsResponse):
    Callback<MonthlyEarningsDetailsReponse> {

    override fun onResponse(
        call: Call<MonthlyEarningsDetailsReponse>,
        response: Response<MonthlyEarningsDetailsReponse>
    ) {
        when(response.code()){
            200->{

                // Exceptions in this block are logged and the listener gets the generic message.
                try {
                    if (response.body()?.status == 1){
                        // Both data and listDetails must be non-null; if either is null, this line
                        // throws and the listener gets the generic error instead of an empty list.
                        onGetMonthlyEarningsDetailsResponse.onGetMonthylEarningsDetails(data = response.body()?.data!!.listDetails!!)
                    }else onGetMonthlyEarningsDetailsResponse.onError(error = response.body()?.mobile_msg!!)
                }catch (e:Exception){
                    Logger.log(e.toString())
                    onGetMonthlyEarningsDetailsResponse.onError(error = "something went wrong")
                }

            }
            401-> onGetMonthlyEarningsDetailsResponse.onAuthFail()
            else-> onGetMonthlyEarningsDetailsResponse.onError(error = "something went wrong")
        }
    }

    override fun onFailure(call: Call<MonthlyEarningsDetailsReponse>, t: Throwable) {
        onGetMonthlyEarningsDetailsResponse.onError(error = t.message ?: t.toString())
    }
}
