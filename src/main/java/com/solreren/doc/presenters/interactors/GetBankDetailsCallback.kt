/*
 * Sends a bank details reply to the listener. On a 200, status 1 calls onGetBankDetails with the
 * data, and another status calls onError with mobile_msg. A 401 calls onAuthFail, and other codes
 * report a fixed error. Server messages and local errors share onError, so the listener cannot
 * tell them apart by method.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetBankDetailsResponse
import com.solreren.doc.data.network.models.bankDetails.BankDetailsDataResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetBankDetailsCallback(private val onGetBankDetailsResponse: OnGetBankDetailsResponse) : Callback<BankDetailsDataResponse>{
    override fun onResponse(
        call: Call<BankDetailsDataResponse>,
        response: Response<BankDetailsDataResponse>
    ) {
        when(response.code()){
            200 -> {
                // Exceptions from !! on a missing body, data or mobile_msg, or from the listener,
                // are logged, and the listener then gets a fixed error message.
                try{
                    // A 200 with a null body fails this test, then throws on mobile_msg!! in the
                    // else branch and ends in the catch.
                    if(response.body()?.status == 1){
                        onGetBankDetailsResponse.onGetBankDetails(response.body()?.data!!)

                    }else{
                        onGetBankDetailsResponse.onError(response.body()?.mobile_msg!!)

                    }
                }catch (ex: Exception){
                    Logger.log(ex.toString())
                    onGetBankDetailsResponse.onError("something went wrong")
                }
            }

            401 -> {
                onGetBankDetailsResponse.onAuthFail()
            }
            else -> onGetBankDetailsResponse.onError("something went wrong")
        }
    }

    override fun onFailure(call: Call<BankDetailsDataResponse>, t: Throwable) {
        // Transport failures report the throwable's message, or its toString when it has none.
        onGetBankDetailsResponse.onError(t.message ?: t.toString())
    }
}
