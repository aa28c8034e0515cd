/*
 * Fetches pages of notifications and updates their read state through the Lambda Retrofit service,
 * then reports each result to a listener. Both calls send the stored token and run asynchronously
 * with enqueue. An HTTP 200 whose body status is 1 counts as success, 401 goes to the auth
 * callback, and other codes or transport errors become a failure message. The presenter creates
 * this object and supplies the listener for each call.
 */
package com.solreren.doc.ui.fragments.notifications

import com.google.gson.JsonObject
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.data.network.DoctorAppAPIService
import com.solreren.doc.data.network.DoctorAppClient
import com.solreren.doc.data.network.LambdaNetworkAppClient
import com.solreren.doc.data.network.LamdaAPIService
import com.solreren.doc.data.network.models.notifications.NotificationResponse
import com.solreren.doc.data.network.models.notifications.request.NotificationPost
import com.solreren.doc.data.network.models.notifications.request.NotificationUpdateRequest
import com.solreren.doc.ui.fragments.notifications.remoteCallsbacks.OnGetNotificationResponseListener
import com.solreren.doc.ui.fragments.notifications.remoteCallsbacks.OnNotificationUpdateListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationInteractor {

    /**
     * Read from preferences once, when the interactor is built, so every request from this
     * instance carries that same value.
     */
    private val token: String = Pref.getString("TOKEN", "")

    private fun getApiService(): DoctorAppAPIService {
        return DoctorAppClient.client.create(DoctorAppAPIService::class.java)
    }

    private fun getApiServiceLambda(): LamdaAPIService {
        // Depends on the shared Lambda Retrofit client already being set up, because the !! throws
        // when it is null.
        return LambdaNetworkAppClient.clientretrofitLamda!!.create(LamdaAPIService::class.java)
    }

    fun getNotifications(page:String,limit:String,notificationResponseListener: OnGetNotificationResponseListener){
        getApiServiceLambda().getNotifications(token,page,limit).enqueue(object:Callback<NotificationResponse>{
            override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                notificationResponseListener.onGetNotificationFailureResponse(t.message ?: t.toString())
            }

            override fun onResponse(
                call: Call<NotificationResponse>, response: Response<NotificationResponse>) {
                // Branches on the exact code, so a 2xx other than 200 falls to the else branch and
                // is reported as a failure using the error body.
                when (response.code()) {
                    200 -> {
                        if (response.body() != null) {
                            // Status is a Long, so it is compared against 1L. A status of 1 passes
                            // the list to the listener, and any other status passes the server's
                            // mobileMsg instead.
                            if (response.body()?.status != null && response.body()?.status == 1.toLong()) {
                              notificationResponseListener.onGetNotificationSuccessResponse(response.body()?.data!!.list!!)
                            } else {
                                notificationResponseListener.onGetNotificationFailureResponse(
                                    response.body()?.mobileMsg!!
                                )
                            }
                        }
                    }
                    401 -> {
                        notificationResponseListener.onAuthFail()
                    }
                    else -> {
                        // The raw error body text becomes the failure message, or an empty string
                        // when there is no error body.
                        notificationResponseListener.onGetNotificationFailureResponse(response.errorBody()?.string() ?: "")
                    }
                }
            }
        })
    }


    fun notificationUpdate(notificationPost: NotificationPost,notificationUpdateListener:OnNotificationUpdateListener){

        // Copies the post's id and status into the request's notification_id and option fields.
        val notificationUpdateRequest=NotificationUpdateRequest()
        notificationUpdateRequest.notification_id=notificationPost.id
        notificationUpdateRequest.option=notificationPost.status

        // Only an endPoint of exactly "all" marks every notification read (read_all "1"). Any
        // other value, such as "single", sends "0".
        if (notificationPost.endPoint=="all") {
            notificationUpdateRequest.read_all = "1"
        } else {
            notificationUpdateRequest.read_all = "0"
        }
        getApiServiceLambda()
            .notificationUpdate(token,notificationUpdateRequest)
            .enqueue(object: Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                   when (response.code()) {
                       200 -> {
                           if (response.body() != null) {
                               // The body is parsed as a plain JsonObject, so "status" is read as
                               // a number and 1 means success. Otherwise the string in
                               // "mobile_msg" is reported.
                               val status=response.body()?.get("status")
                               if (status!=null&&status.asInt==1) {
                                   notificationUpdateListener.onGetNotificationUpdateResponse()
                                   } else {
                                       notificationUpdateListener.onGetNotificationUpdateFail(
                                           response.body()?.get("mobile_msg")?.asString!!
                                       )
                               }
                           }
                       }
                       401 -> {
                           notificationUpdateListener.onAuthFail()
                       }
                       else -> {
                           // Unlike getNotifications, this reports a fixed message rather than the
                           // error body.
                           notificationUpdateListener.onGetNotificationUpdateFail("something went wrong")
                       }
                   }

                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // Uses the throwable's message, or its toString when the message is null.
                    notificationUpdateListener.onGetNotificationUpdateFail(t.message ?: t.toString())
                }

            })

    }
}
