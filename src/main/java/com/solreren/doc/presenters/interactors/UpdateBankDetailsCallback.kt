package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnBankDetailsUpdateResponse
import com.solreren.doc.data.network.models.bankDetails.BankDetailsUpdateResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateBankDetailsCallback( private val bankDetailsUpdateResponse: OnBankDetailsUpdateResponse):
    Callback<BankDetailsUpdateResponse> {

    override fun onResponse(
        call: Call<BankDetailsUpdateResponse>,
        response: Response<BankDetailsUpdateResponse>
    ) {

        when(response.code()){
            200 ->{
                try {
                // The result has two levels. Status 1 means the request was processed, and then
                // data.success, sent as the string "true", says whether the update took effect.
                // Both outcomes carry data.msg.
                if (response.body()?.status == 1 ){
                    if (response.body()!!.data!!.success == "true"){
                        bankDetailsUpdateResponse.onUpdateBankDetailsSuccess(response.body()!!.data!!.msg!!)
                    }else{
                        bankDetailsUpdateResponse.onError(response.body()!!.data!!.msg!!)
                    }
                }else{
                    // When status is not 1, the message comes from mobile_msg instead of data.
                    bankDetailsUpdateResponse.onError(response.body()?.mobile_msg!!)
                }
                }catch (e:Exception){
                    // Parse errors are only logged, and then no listener method is called.
                    Logger.log(e.toString())
                }
            }

            401 ->{
                bankDetailsUpdateResponse.onAuthFail()
            }

            else ->{
                bankDetailsUpdateResponse.onError("something went wrong")
            }
        }

    }

    override fun onFailure(call: Call<BankDetailsUpdateResponse>, t: Throwable) {
        bankDetailsUpdateResponse.onError(t.message!!)
    }

}
