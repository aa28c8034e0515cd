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
                // Both outcomes carry data.msg; a missing message is reported as "something went
                // wrong". Exactly one listener method is called.
                val body = response.body()
                val msg = body?.data?.msg
                if (body?.status == 1 ){
                    if (body?.data?.success == "true" && msg != null){
                        bankDetailsUpdateResponse.onUpdateBankDetailsSuccess(msg)
                    }else{
                        bankDetailsUpdateResponse.onError(msg ?: "something went wrong")
                    }
                }else{
                    // When status is not 1, the message comes from mobile_msg instead of data.
                    bankDetailsUpdateResponse.onError(body?.mobile_msg ?: "something went wrong")
                }
                }catch (e:Exception){
                    // Only a listener method can throw here, after it was called: logged, not
                    // answered a second time.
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
        bankDetailsUpdateResponse.onError(t.message ?: "something went wrong")
    }

}
