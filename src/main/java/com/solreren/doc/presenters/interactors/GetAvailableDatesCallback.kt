/*
 * Delivers the list of available dates from a Retrofit reply to the listener. A 200 with status 1
 * passes data.list to onAvailableDateResponse, and any other status passes mobile_msg to onError.
 * A 401 calls onAuthFail. Other codes pass the error body text or HTTP message, and transport
 * failures pass the throwable's message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnAvailableDatesResponse
import com.solreren.doc.data.network.models.availableDates.AvailableDatesResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetAvailableDatesCallback(private val onAvailableDatesResponse: OnAvailableDatesResponse) : Callback<AvailableDatesResponse>{
    override fun onResponse(
        call: Call<AvailableDatesResponse>,
        response: Response<AvailableDatesResponse>
    ) {
        when(response.code()){
            200 -> {
                // An exception here, including from the listener, is logged and reported through
                // onError.
                try{
                    if(response.body()?.status == 1){
                        // Both data and its list are forced with !!, so a null in either one drops
                        // to the catch below.
                        onAvailableDatesResponse.onAvailableDateResponse(response.body()?.data!!.list!!)

                    }else{
                        // A non-1 status without mobile_msg also throws here and ends in the
                        // generic message.
                        onAvailableDatesResponse.onError(response.body()?.mobile_msg!!)

                    }
                }catch (ex: Exception){
                    Logger.log(ex.toString())
                    onAvailableDatesResponse.onError("something went wrong")
                }
            }
            401 ->  {
                onAvailableDatesResponse.onAuthFail()
            }

            else -> onAvailableDatesResponse.onError(response.errorBody()?.string() ?: response.message())
        }
    }

    override fun onFailure(call: Call<AvailableDatesResponse>, t: Throwable) {
        onAvailableDatesResponse.onError(t.message ?: t.toString())
    }
}
