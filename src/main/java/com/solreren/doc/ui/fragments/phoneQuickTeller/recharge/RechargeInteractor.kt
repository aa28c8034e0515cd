/*
 * Sends the recharge and payment-record network calls through Retrofit and reports each outcome to
 * a listener passed in with that call. QuickTeller calls carry signed headers: authorisation, a
 * signature over method, URL and timestamp, the timestamp itself and a nonce. The DoctorApp and
 * Lambda calls carry instead the token this instance stored. Every method enqueues its request and
 * returns at once, so results arrive later through the listener. The class keeps no state besides
 * the token, and it enforces no order among its calls.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.recharge

import com.google.gson.JsonObject
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.callBacks.OnHealthiesCompleteTransactionListener
import com.solreren.doc.callBacks.OnHealthiesInitiateTransactionListener
import com.solreren.doc.callBacks.OnQuickTellerRechargeAPIListener
import com.solreren.doc.callBacks.OnQuickTellerRechargeFailListener
import com.solreren.doc.data.network.DoctorAppAPIService
import com.solreren.doc.data.network.DoctorAppClient
import com.solreren.doc.data.network.LambdaNetworkAppClient
import com.solreren.doc.data.network.LamdaAPIService
import com.solreren.doc.data.network.QuickTellerClient
import com.solreren.doc.data.network.models.common.CommonResponse
import com.solreren.doc.data.network.models.quickteller.HeathiesCompleteTransactionResponse
import com.solreren.doc.data.network.models.quickteller.HeathiesInitiateTransactionResponse
import com.solreren.doc.data.network.models.quickteller.HealthiesCompleteTransactionRequest
import com.solreren.doc.data.network.models.quickteller.HealthiesInitiateTransactionRequest
import com.solreren.doc.data.network.models.quickteller.QuickTellerRechargeRequest
import com.solreren.doc.data.network.models.quickteller.QuickTellerRechargeResponse
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.QuickTellerError
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.request.MobileRechargePayload
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.response.MobileRechargeResponse
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionFail
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionResponse
import com.solreren.doc.data.network.models.quickteller.validation.request.CustomerRequest
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.remoteCallbacks.OnCustomerValidationResponseListener
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.remoteCallbacks.OnRechargeResonseListener
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.remoteCallbacks.OnTransactionResponseListener
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.QuickTellerUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar

class RechargeInteractor() {

    /**
     * Read once, when the instance is constructed, with an empty default if no value is stored; a
     * token saved later is not seen by this instance.
     */
    private val token:String = Pref.getString("TOKEN", "")

    /**
     * A custom getter with no backing field, so each access calls create again and builds a new
     * service proxy instead of reusing one.
     */
    private val quickTellerService: DoctorAppAPIService
        get() = QuickTellerClient.client.create(DoctorAppAPIService::class.java)

    private val apiService: DoctorAppAPIService
        get() = DoctorAppClient.client.create(DoctorAppAPIService::class.java)

    /**
     * The !! throws a NullPointerException on first access if the Lambda Retrofit client has not
     * been set up.
     */
    private val apiServiceLamda: LamdaAPIService
        get() = LambdaNetworkAppClient.clientretrofitLamda!!.create(LamdaAPIService::class.java)

    /**
     * The caller supplies the timestamp, and the same string is both signed and sent as a header,
     * so the two values always agree for one request.
     */
    fun rechargeMobile(rechargePayload: MobileRechargePayload, timestamp: String, rechargeResonseListener: OnRechargeResonseListener) {
        // This URL is used only as input to the signature; the request path itself comes from the
        // service interface.
        val mobileRechargeUrl = QuickTellerUtils.BASEURL + "payments/advices"
        quickTellerService.rechargeMobile(
            QuickTellerUtils.authorisation,
            QuickTellerUtils.getSignature(QuickTellerUtils.POST, mobileRechargeUrl, timestamp),
            timestamp,
            QuickTellerUtils.nonce,
            rechargePayload
        ).enqueue(object : retrofit2.Callback<MobileRechargeResponse> {
            override fun onResponse(call: Call<MobileRechargeResponse>, response: Response<MobileRechargeResponse>) {
                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // takes the error path, and body()!! throws if a 200 arrives with no body.
                if (response.code() == 200) {
                    rechargeResonseListener.onGetRechargeResponse(rechargePayload, response.body()!!)
                } else {
                    try {
                        // The error body is parsed with a converter from the DoctorApp Retrofit
                        // client, not the QuickTeller one; if building the converter throws, the
                        // outer catch only prints the trace and neither listener method is called.
                        val errorConverter = DoctorAppClient.client.responseBodyConverter<QuickTellerError>(QuickTellerError::class.java, arrayOfNulls<Annotation>(0))

                        try {
                            // A missing or unparseable error body lands in the inner catch, so the
                            // caller still gets onGetRechargeError, with an empty
                            // QuickTellerError.
                            val error = errorConverter.convert(response.errorBody()!!)
                            rechargeResonseListener.onGetRechargeError(rechargePayload, error!!)
                        } catch (error: Exception) {
                            rechargeResonseListener.onGetRechargeError(rechargePayload, QuickTellerError())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }

                }
            }

            // Network and conversion failures lose the Throwable: the listener sees the same empty
            // QuickTellerError as an unparseable error body.
            override fun onFailure(call: Call<MobileRechargeResponse>, t: Throwable) {
                rechargeResonseListener.onGetRechargeError(rechargePayload, QuickTellerError())
            }
        })
    }

    /**
     * Posts the transaction record to the Lambda service, passing the token as the second
     * argument.
     */
    fun postTransaction(transactionRequest: TransactionRequest, transactionResponseListener: OnTransactionResponseListener) {

        apiServiceLamda.postTransaction(transactionRequest,token).enqueue(object : Callback<TransactionResponse>{
            override fun onResponse(
                call: Call<TransactionResponse>,
                response: Response<TransactionResponse>
            ) {
                when(response.code()){
                    200->{

                        // A 200 with no body calls no listener method at all.
                        if(response.body() != null){
                            // A missing status becomes 0, so only an explicit status of 1 counts
                            // as success; for example, status 2 or null goes to
                            // onTransactionFailureResponse.
                            val success:Long = response.body()?.status ?: 0L

                            if(success == 1L){

                                // On success only the data field is passed on, and the !! throws
                                // if the server returned status 1 without data.
                                transactionResponseListener.onTransactionSuccessResponse(response.body()?.data!!)
                            }else{
                                transactionResponseListener.onTransactionFailureResponse(response.body()?.mobileMsg!!)
                            }
                        }

                    }

                    // A 401 is routed to onAuthFail rather than to the generic failure message,
                    // which every other non-200 code gets.
                    401->{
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

        })
    }

    fun validateCustomer(customerRequest: CustomerRequest,  validationResponseListener: OnCustomerValidationResponseListener) {
        // Seconds since the epoch as a string: milliseconds are divided by 1000 with integer
        // division, so 5999 ms becomes "5".
        val customerValidationTimeStamp = (Calendar.getInstance().getTimeInMillis() / 1000).toString() + ""
        // Used, as in rechargeMobile, only for the signature; this timestamp is created here
        // rather than passed in by the caller.
        val customerValidationUrl = QuickTellerUtils.BASEURL + "customers/validations"
        quickTellerService.validateCustomer(
            QuickTellerUtils.authorisation,
            QuickTellerUtils.getSignature(QuickTellerUtils.POST, customerValidationUrl, customerValidationTimeStamp),
            customerValidationTimeStamp,
            QuickTellerUtils.nonce,
            customerRequest
        ).enqueue(object : retrofit2.Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.code() == 200) {
                    // The success callback carries no data; the response body is only logged.
                    validationResponseListener.onCustomerValidationSuccess()
                    Logger.log(response.body())
                } else {
                    try {
                        val errorConverter = DoctorAppClient.client.responseBodyConverter<QuickTellerError>(QuickTellerError::class.java, arrayOfNulls<Annotation>(0))
                        try {
                            val error = errorConverter.convert(response.errorBody()!!)
                            // Both error and its nested error must be present; if either is null,
                            // the !! throws and the inner catch reports "Something went wrong"
                            // instead of the server message.
                            validationResponseListener.onCustomerValidationFail(error?.error!!.message)
                        } catch (error: Exception) {
                            validationResponseListener.onCustomerValidationFail("Something went wrong")
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                }

            }

            // Transport failures give the same fixed text as an unparseable error body.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                validationResponseListener.onCustomerValidationFail("Something went wrong")
            }

        })
    }


    /**
     * Reports a failed recharge to the DoctorApp service, with the token as the second argument.
     */
    fun postFailTransaction(transactionRequest: TransactionFail, onQuickTellerRechargeFailListener: OnQuickTellerRechargeFailListener){
        apiService.postFailTransaction(transactionRequest,token).enqueue(object : Callback<CommonResponse>{
            override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                    when(response.code()){

                        200->{
                            if(response.body() != null){
                                // Status is an Int here, while the other token-based calls read a
                                // Long; a missing status again becomes 0 and counts as failure.
                                val success:Int = response.body()?.status ?: 0

                                if(success == 1){
                                    // The success path requires mobile_msg and throws if it is
                                    // null, while the failure path below falls back to a fixed
                                    // message.
                                    onQuickTellerRechargeFailListener.onQuickerTellerFailAPISuccess(response.body()?.mobile_msg!!)
                                }else{
                                    onQuickTellerRechargeFailListener.onQuickerTellerFailAPIFailureResponse(response.body()?.mobile_msg ?: "Something went wrong")
                                }
                            }
                        }
                        // As in the other token-based calls, 401 is kept apart from the generic
                        // failure path.
                        401->{
                            onQuickTellerRechargeFailListener.onAuthFail()

                        }
                        else ->{
                            onQuickTellerRechargeFailListener.onQuickerTellerFailAPIFailureResponse("Something went wrong")
                        }
                    }
            }

            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                onQuickTellerRechargeFailListener.onQuickerTellerFailAPIFailureResponse("Something went wrong")
            }
        })


    }

    /**
     * Starts a transaction on the DoctorApp service; unlike postTransaction, the token is the
     * first argument here.
     */
    fun healthiesIntiateTransaction(healthiesInitiateTransactionRequest: HealthiesInitiateTransactionRequest,
                                    onHealthiesInitiateTransactionListener: OnHealthiesInitiateTransactionListener
                                    ){
        apiService.healthiesInitiateTransaction(token,healthiesInitiateTransactionRequest).enqueue(object :Callback<HeathiesInitiateTransactionResponse>{
            override fun onResponse(
                call: Call<HeathiesInitiateTransactionResponse>,
                response: Response<HeathiesInitiateTransactionResponse>
            ) {
                when(response.code()){
                    200->{
                        if(response.body() != null){

                            val success:Long = response.body()?.status ?: 0L

                            // 1.toLong() is simply 1L, so the check matches postTransaction's
                            // status == 1L.
                            if(success == 1.toLong()){

                                // The whole response body goes to onSuccess, not just a data
                                // field.
                                onHealthiesInitiateTransactionListener.onSuccess(response.body()!!)
                            }else{
                                // The server's mobileMsg is passed as the failure text; the !!
                                // throws if it is missing.
                                onHealthiesInitiateTransactionListener.onFailed(response.body()?.mobileMsg!!)
                            }
                        }
                    }
                    401->{
                        onHealthiesInitiateTransactionListener.onAuthFail()
                    }
                    else -> {
                        onHealthiesInitiateTransactionListener.onFailed("Something went wrong")
                    }
                }
            }

            override fun onFailure(call: Call<HeathiesInitiateTransactionResponse>, t: Throwable) {
                onHealthiesInitiateTransactionListener.onFailed("Something went wrong")
            }

        })
    }


    /**
     * Mirrors healthiesIntiateTransaction branch for branch, with only the request and response
     * types changed.
     */
    fun healthiesCompleteTransaction(healthiesCompleteTransactionRequest: HealthiesCompleteTransactionRequest,
                                     onHealthiesCompleteTransactionListener: OnHealthiesCompleteTransactionListener){
        apiService.healthiesCompleteTransaction(token,healthiesCompleteTransactionRequest).enqueue(object : Callback<HeathiesCompleteTransactionResponse>{
            override fun onResponse(
                call: Call<HeathiesCompleteTransactionResponse>,
                response: Response<HeathiesCompleteTransactionResponse>
            ) {
                when(response.code()){
                    200->{
                        if(response.body() != null){

                            val success:Long = response.body()?.status ?: 0L

                            // Only a status of exactly 1 reaches onSuccess; 0, a missing status or
                            // any other value goes to onFailed with mobileMsg.
                            if(success == 1.toLong()){

                                onHealthiesCompleteTransactionListener.onSuccess(response.body()!!)
                            }else{
                                onHealthiesCompleteTransactionListener.onFailed(response.body()?.mobileMsg!!)
                            }
                        }
                    }
                    // Kept apart so the caller can tell an auth failure from other failures.
                    401->{
                        onHealthiesCompleteTransactionListener.onAuthFail()
                    }
                    else -> {
                        onHealthiesCompleteTransactionListener.onFailed("Something went wrong")
                    }
                }
            }

            override fun onFailure(call: Call<HeathiesCompleteTransactionResponse>, t: Throwable) {
                onHealthiesCompleteTransactionListener.onFailed("Something went wrong")
            }

        })
    }


    /**
     * Uses the Lambda service like postTransaction, but passes the token first and hands the whole
     * body to onSuccess.
     */
    fun quicktellerRechargeAPI(quickTellerRechargeRequest: QuickTellerRechargeRequest,
                               onQuickTellerRechargeAPIListener: OnQuickTellerRechargeAPIListener){
        apiServiceLamda.quicktellerRecharge(token,quickTellerRechargeRequest).enqueue(object : Callback<QuickTellerRechargeResponse>{
            override fun onResponse(
                call: Call<QuickTellerRechargeResponse>,
                response: Response<QuickTellerRechargeResponse>
            ) {
                when(response.code()){
                    200->{
                        if(response.body() != null){

                            val success:Long = response.body()?.status ?: 0L

                            if(success == 1.toLong()){

                                onQuickTellerRechargeAPIListener.onSuccess(response.body()!!)
                            }else{
                                onQuickTellerRechargeAPIListener.onFailed(response.body()?.mobileMsg!!)
                            }
                        }
                    }
                    401->{
                        onQuickTellerRechargeAPIListener.onAuthFail()
                    }
                    else -> {
                        // Every status code other than 200 and 401 is reduced to the same fixed
                        // message, so the caller cannot see the code.
                        onQuickTellerRechargeAPIListener.onFailed("Something went wrong")
                    }
                }
            }

            // Transport failures also end in onFailed, so onFailed fires on transport errors as
            // well as server rejections.
            override fun onFailure(call: Call<QuickTellerRechargeResponse>, t: Throwable) {
                onQuickTellerRechargeAPIListener.onFailed("Something went wrong")

            }

        })
    }

}
