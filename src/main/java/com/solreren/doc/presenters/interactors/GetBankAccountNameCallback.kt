/*
 * Resolves a bank account holder name from a Retrofit reply and reports it through one of four
 * listener methods. A 200 with status 1 hands data.data to onGetAccountHolderData. A 200 with
 * another status is treated as a failed name resolution carrying the server message. A 401 calls
 * onAuthFail, and other codes and transport failures go to onError.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetBankAccountHolderNameResponse
import com.solreren.doc.data.network.models.bankDetails.BankAccountNameReponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetBankAccountNameCallback(private val onGetBankAccountHolderNameResponse: OnGetBankAccountHolderNameResponse) : Callback<BankAccountNameReponse>{
    override fun onResponse(
        call: Call<BankAccountNameReponse>,
        response: Response<BankAccountNameReponse>
    ) {
        when(response.code()){
            200 -> {
                // Exceptions from !! on a missing body, data or mobile_msg, or from the listener
                // itself, are logged and then reported through onError.
                try{
                    if(response.body()?.status == 1){
                        // Only the outer data is forced with !!, and the inner data field is
                        // passed on without a null check.
                        onGetBankAccountHolderNameResponse.onGetAccountHolderData(response.body()?.data!!.data)

                    }else{
                        // Failed resolution is kept apart from onError, which here carries only
                        // exceptions, HTTP errors and transport failures.
                        onGetBankAccountHolderNameResponse.onAccoutNameResolutionFailed(response.body()?.mobile_msg!!)

                    }
                }catch (ex: Exception){
                    Logger.log(ex.toString())
                    onGetBankAccountHolderNameResponse.onError("something went wrong")
                }
            }

            401 -> {
                onGetBankAccountHolderNameResponse.onAuthFail()
            }
            else -> {
                // For codes other than 200 and 401 the error body is ignored and a fixed message
                // is reported.
                onGetBankAccountHolderNameResponse.onError("something went wrong")
            }
        }
    }

    override fun onFailure(call: Call<BankAccountNameReponse>, t: Throwable) {
        // Transport failures report the throwable's message, or its toString when the message is
        // null.
        onGetBankAccountHolderNameResponse.onError(t.message ?: t.toString())
    }
}
