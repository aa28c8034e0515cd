/*
 * Wraps the dashboard's network calls: each method enqueues a Retrofit call and turns the HTTP
 * result into one of the listener's callbacks. The two services and the stored token are set up
 * once in init. getDashBoard, getPollQuestions and postPollAnswer send that token with every
 * request and share one pattern: a 200 whose body status is 1 is success, any other body status
 * becomes an error message, a 401 goes to onAuthFail, and other codes or transport failures become
 * error strings. getBillers instead builds its own service from QuickTellerClient and signs each
 * request with a fresh timestamp.
 */
package com.solreren.doc.ui.fragments.dashboard

import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.callBacks.OnDefaultCallback
import com.solreren.doc.callBacks.pollQuestion.OnGetPollQuestions
import com.solreren.doc.data.network.DoctorAppAPIService
import com.solreren.doc.data.network.DoctorAppClient
import com.solreren.doc.data.network.LambdaNetworkAppClient
import com.solreren.doc.data.network.LamdaAPIService
import com.solreren.doc.data.network.QuickTellerClient
import com.solreren.doc.data.network.models.dashboard.DashBoardDataResponse
import com.solreren.doc.data.network.models.dashboard.pollQuestion.PollAnswerResponse
import com.solreren.doc.data.network.models.dashboard.pollQuestion.PollQuestionRequest
import com.solreren.doc.data.network.models.dashboard.pollQuestion.PollQuestionResponse
import com.solreren.doc.data.network.models.quickteller.QuickTelllerResponse
import com.solreren.doc.ui.fragments.dashboard.remoteCallbacks.OnGetDashBoardDataListener
import com.solreren.doc.ui.fragments.dashboard.remoteCallbacks.OnGetQuickTellerBillersResponse
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.QuickTellerUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar

class DashboardInteractor {
    private val apiService: DoctorAppAPIService
    private val apiServiceLamda: LamdaAPIService
    /**
     * Read from preferences only once, in init, so a token saved after this object is built is not
     * sent; a new interactor is needed to pick it up.
     */
    private val token: String

    init {
        apiService = DoctorAppClient.client.create(DoctorAppAPIService::class.java)
        // The !! makes construction throw if clientretrofitLamda has not been created yet, so that
        // client must be set up before any interactor exists.
        apiServiceLamda = LambdaNetworkAppClient.clientretrofitLamda!!.create(LamdaAPIService::class.java)
        token = Pref.getString("TOKEN")
    }

    fun getDashBoard(onGetDashBoardDataListener: OnGetDashBoardDataListener) {


        val call = apiServiceLamda.getDashBoard(token)

        call.enqueue(object : Callback<DashBoardDataResponse> {
            override fun onResponse(call: Call<DashBoardDataResponse>, response: Response<DashBoardDataResponse>) {
                when {
                    // A 200 counts as success only when the body's status field is 1; otherwise
                    // the server's mobile_msg is passed on, falling back to the generic text when
                    // it is null.
                    response.code() == 200 -> if (response.body() != null) {
                        if (response.body()?.status == 1) {

                            onGetDashBoardDataListener.onGetDashBoardDataResponse(response.body()?.data!!)
                        } else {
                            onGetDashBoardDataListener.onError(response.body()?.mobile_msg ?: "Something went wrong")
                        }

                    }
                    // 401 is routed to onAuthFail rather than onError, so the caller can handle
                    // authentication apart from other errors.
                    response.code() == 401 -> onGetDashBoardDataListener.onAuthFail()
                    else ->
                        onGetDashBoardDataListener.onError("Something went wrong")
                }
            }

            override fun onFailure(call: Call<DashBoardDataResponse>, t: Throwable) {
                // Transport or parsing failures all share the generic message, and the Throwable
                // is not passed on.
                onGetDashBoardDataListener.onError("Something went wrong")
            }

        })

    }

    fun getBillers(onGetQuickTellerBillersResponse: OnGetQuickTellerBillersResponse) {
        // Uses a separate client from the services built in init, and creates the service again on
        // each call.
        val apiService = QuickTellerClient.client.create(DoctorAppAPIService::class.java)
        // Seconds since the epoch as text, e.g. 1700000000123 ms gives "1700000000"; the same
        // value feeds both the signature and the timestamp argument, so the two always match.
        val timestamp = (Calendar.getInstance().timeInMillis / 1000).toString() + ""
        // Arguments go in this order: authorisation, a signature over method, URL and timestamp,
        // terminal id, timestamp, a random 32-character string, and the signature method.
        apiService.getCategories(QuickTellerUtils.authorisation, QuickTellerUtils.getSignature("GET", "https://sandbox.interswitchng.com/api/v2/quickteller/billers", timestamp), QuickTellerUtils.terminalid, timestamp, QuickTellerUtils.getRandomString(32), QuickTellerUtils.singanturemethod).enqueue(object : Callback<QuickTelllerResponse> {
            override fun onResponse(call: Call<QuickTelllerResponse>, response: Response<QuickTelllerResponse>) {

                when {
                    response.code() == 200 -> {
                        // Here any 200 is treated as success, with no status field checked.
                        onGetQuickTellerBillersResponse.onGetBillersResponse(response.body()!!)
                        Logger.log(response.body())
                    }
                    response.code() == 401 -> Logger.log(response.toString())
                    else ->
                        onGetQuickTellerBillersResponse.onQuickTellerError("Something went wrong")
                }
            }

            override fun onFailure(call: Call<QuickTelllerResponse>, t: Throwable) {
                Logger.log(t.message)
                onGetQuickTellerBillersResponse.onQuickTellerError("Something went wrong")
            }
        })
    }

    fun getPollQuestions(listener: OnGetPollQuestions) {
        apiServiceLamda.getPollQuestions(token).enqueue(object : Callback<PollQuestionResponse> {
            override fun onResponse(call: Call<PollQuestionResponse>, response: Response<PollQuestionResponse>) {
                when {
                    response.code() == 200 -> {
                        if (response.body() != null) {
                            if (response.body()?.status == 1) {
                                listener.onGetPollQuestionResponse(response.body()!!)
                            } else {
                                // Poll errors read the body's msg field, while getDashBoard reads
                                // mobile_msg.
                                listener.onGetPollQuestionError(response.body()?.msg ?: "Something went wrong")
                            }
                        }
                    }
                    response.code() == 401 -> {
                        listener.onAuthFail()
                    }
                    else ->
                        listener.onGetPollQuestionError(response.errorBody()?.string() ?: "Something went wrong")

                }
            }

            override fun onFailure(call: Call<PollQuestionResponse>, t: Throwable) {
                // Unlike getDashBoard, the Throwable's own message is passed on when it has one.
                listener.onGetPollQuestionError(t.message ?: "Something went wrong")
            }
        })
    }

    fun postPollAnswer(request: PollQuestionRequest, listener: OnDefaultCallback) {
        apiServiceLamda.postPollAnswer(token, request).enqueue(object : Callback<PollAnswerResponse> {
            override fun onResponse(call: Call<PollAnswerResponse>, response: Response<PollAnswerResponse>) {
                when {
                    response.code() == 200 -> {
                        if (response.body() != null) {
                            if (response.body()?.status == 1) {
                                // Success delivers only the mobile_msg text, while a status other
                                // than 1 delivers msg.
                                listener.onGetResponse(response.body()?.mobile_msg!!)
                            } else {
                                listener.onGetError(response.body()?.msg ?: "Something went wrong")
                            }
                        }
                    }
                    response.code() == 401 -> {
                        listener.onAuthFail()
                    }
                    else -> listener.onGetError(response.errorBody()?.string() ?: "Something went wrong")

                }
            }

            override fun onFailure(call: Call<PollAnswerResponse>, t: Throwable) {
                listener.onGetError(t.message ?: "Something went wrong")
            }
        })
    }


}
