/*
 * Fetches Healthies data from the Lambda backend: each public method enqueues an asynchronous
 * Retrofit call carrying the stored token and routes the reply to the listener's success, error or
 * auth-failure callback. A 200 whose body status is 1 delivers data, any other body status
 * delivers the body's mobileMsg, 401 signals auth failure, other codes pass the error body text,
 * and transport failures pass the exception message.
 */
package com.solreren.doc.ui.fragments.myHealthies

import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.data.network.DoctorAppAPIService
import com.solreren.doc.data.network.DoctorAppClient
import com.solreren.doc.data.network.LambdaNetworkAppClient
import com.solreren.doc.data.network.LamdaAPIService
import com.solreren.doc.data.network.models.myHealthies.MyHealthiesResponse
import com.solreren.doc.data.network.models.myHealthies.monthly.MonthlyDebitHealthiesResponse
import com.solreren.doc.data.network.models.myHealthies.oveverall.OverAllHealthiesTransactionResponse
import com.solreren.doc.ui.fragments.myHealthies.remoteCalls.OnGetMonthlyDebitTransactionsResponseListener
import com.solreren.doc.ui.fragments.myHealthies.remoteCalls.OnGetMyHealthiesResponseListener
import com.solreren.doc.ui.fragments.myHealthies.remoteCalls.OnGetOverAllDebitTransactionsResponseListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyHealthiesInteractor {
    /**
     * Read once when the interactor is constructed, so a token saved afterwards is not seen by
     * this instance.
     */
    private val token: String = Pref.getString("TOKEN", "")

    private fun getApiService(): DoctorAppAPIService {
        return DoctorAppClient.client.create(DoctorAppAPIService::class.java)
    }
    private fun getApiServiceLambda(): LamdaAPIService {
        // The !! throws if the Lambda Retrofit client has not been created, so it must exist
        // before any request method runs.
        return LambdaNetworkAppClient.clientretrofitLamda!!.create(LamdaAPIService::class.java)
    }

    fun getMyHealthies(healthiesResponseListener: OnGetMyHealthiesResponseListener){
        // enqueue returns at once; the listener is called later from Retrofit's callback, which on
        // Android runs on the main thread.
        getApiServiceLambda().getMyHealthies(token).enqueue(object : Callback<MyHealthiesResponse> {

            override fun onResponse(call: Call<MyHealthiesResponse>, response: Response<MyHealthiesResponse>) {


                // Dispatches on the HTTP code first, and the body's own status is checked only for
                // 200; other codes pass the raw error body text, which becomes the string "null"
                // when there is no error body.
                when (response.code()) {
                    200 -> {
                        // A 200 without a body is ignored
                        if (response.body() != null) {
                            if (response.body()?.status == 1L) {



                                // A status of 1 counts as success, and data must then be present
                                // or the !! throws inside the callback.
                                healthiesResponseListener.onGetMyHealthiesSuccessResponse(response.body()?.data!!)




                            } else {
                                // Any other body status reports the server's mobileMsg, which must
                                // be non-null here.
                                healthiesResponseListener.onGetMyHealthieFailureResponse(response.body()?.mobileMsg!!)
                            }
                        }
                    }
                    // 401 goes to onAuthFail instead of the failure callback, so auth problems
                    // stay apart from other errors.
                    401 ->{
                        healthiesResponseListener.onAuthFail()
                    }
                    else -> healthiesResponseListener.onGetMyHealthieFailureResponse(response.errorBody()?.string().toString())
                }
            }

            override fun onFailure(call: Call<MyHealthiesResponse>, t: Throwable) {
                // Network or conversion failures land here; localizedMessage can be null, so
                // toString supplies the text then.
                healthiesResponseListener.onGetMyHealthieFailureResponse(t.localizedMessage ?: t.toString())
            }


        })
    }



    /**
     * Same flow as getMyHealthies, but type is sent to getDebitHealthiesMonthly and only data.list
     * is delivered, so success needs both data and list to be non-null.
     */
    fun getOverAllDebitHealthiesTransactions(type:String, responseListener: OnGetOverAllDebitTransactionsResponseListener){
        getApiServiceLambda().getDebitHealthiesMonthly(type,token).enqueue(object : Callback<OverAllHealthiesTransactionResponse> {

            override fun onResponse(call: Call<OverAllHealthiesTransactionResponse>, response: Response<OverAllHealthiesTransactionResponse>) {


                when (response.code()) {
                    200 -> {
                        // A 200 without a body is ignored
                        if (response.body() != null) {
                            if (response.body()?.status == 1L) {



                                responseListener.OnGetOveraLLDebitResponse(response.body()?.data!!.list!!)




                            } else {
                                responseListener.OnGetOverAllDebitResponseError(response.body()?.mobileMsg!!)
                            }
                        }
                    }
                    401 ->{
                        responseListener.onAuthFail()
                    }
                    else -> responseListener.OnGetOverAllDebitResponseError(response.errorBody()?.string().toString())
                }
            }

            override fun onFailure(call: Call<OverAllHealthiesTransactionResponse>, t: Throwable) {
                responseListener.OnGetOverAllDebitResponseError(t.localizedMessage ?: t.toString())
            }


        })
    }


    /**
     * Requests debit transactions for month, year and dr, all passed through unchanged as strings,
     * and delivers data.list on success with the same code handling as the other requests.
     */
    fun getMonthlyDebitTransactions(month:String,year:String,dr:String,onGetMonthlyAllDebitTransactionsResponseListener: OnGetMonthlyDebitTransactionsResponseListener){
        getApiServiceLambda().getMonthlyDebitTransactions(month,year,dr,token).enqueue(object : Callback<MonthlyDebitHealthiesResponse> {
            override fun onResponse(call: Call<MonthlyDebitHealthiesResponse>, response: Response<MonthlyDebitHealthiesResponse>) {

                when (response.code()) {
                    200 -> {
                        // A 200 without a body is ignored
                        if (response.body() != null) {
                            if (response.body()?.status == 1L) {
                                onGetMonthlyAllDebitTransactionsResponseListener.OnGetMonthlyDebitResponse(response.body()?.data!!.list!!)
                            } else {
                                onGetMonthlyAllDebitTransactionsResponseListener.OnGetMonthlyDebitResponseError(response.body()?.mobileMsg!!)
                            }
                        }
                    }
                    401 ->{
                        onGetMonthlyAllDebitTransactionsResponseListener.onAuthFail()
                    }
                    else -> onGetMonthlyAllDebitTransactionsResponseListener.OnGetMonthlyDebitResponseError(response.errorBody()?.string().toString())
                }
            }

            override fun onFailure(call: Call<MonthlyDebitHealthiesResponse>, t: Throwable) {

                // Transport errors share this callback with server-side failures, so the listener
                // cannot tell them apart by method.
                onGetMonthlyAllDebitTransactionsResponseListener.OnGetMonthlyDebitResponseError(t.localizedMessage ?: t.toString())

            }


        })

    }
}
