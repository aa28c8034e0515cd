/*
 * Passes the outcome of the transfer call to a transaction listener. On HTTP 200 the body's status
 * decides: 1 hands the data payload to the success method, and anything else hands mobileMsg to
 * the failure method. A 401 calls onAuthFail, and other codes and network failures report a fixed
 * failure text.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionResponse
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.remoteCallbacks.OnTransactionResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TransferHeallthiesCallback(private val transactionResponseListener: OnTransactionResponseListener) :
    Callback<TransactionResponse> {

    override fun onResponse(
        call: Call<TransactionResponse>,
        response: Response<TransactionResponse>
    ) {

        when(response.code()){
            200 ->{
                if (response.body() != null){
                    // status is converted to Long and compared with 1L; a null status gives null
                    // on the left, so that case goes to the failure branch.
                    if (response.body()?.status?.toLong() == 1.toLong()){
                        transactionResponseListener.onTransactionSuccessResponse(response.body()?.data!!)
                    } else{
                        transactionResponseListener.onTransactionFailureResponse(response.body()?.mobileMsg!!)
                    }
                }
            }

            401 -> {
                transactionResponseListener.onAuthFail()
            }

            else ->{
                transactionResponseListener.onTransactionFailureResponse("Something went wrong")
            }
        }
    }

    override fun onFailure(call: Call<TransactionResponse>, t: Throwable) {
        transactionResponseListener.onTransactionFailureResponse("Something went wrong")
    }


}
