/*
 * Fetches a biller's payment items from the QuickTeller endpoint and reports them through an
 * OnGetBillerItemsResponseListener. Each request is signed: a timestamp in seconds and the full
 * request URL feed QuickTellerUtils.getSignature. The same timestamp is sent as a header beside
 * the authorisation and nonce values. Only an HTTP 200 whose body carries a payment item list
 * counts as success, and every other outcome becomes an error message for the listener.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersPlans.mobileRechargePlans

import com.solreren.doc.data.network.DoctorAppAPIService
import com.solreren.doc.data.network.DoctorAppClient
import com.solreren.doc.data.network.QuickTellerClient
import com.solreren.doc.data.network.models.quickteller.billerItems.BillerItemsResponse
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.QuickTellerError
import com.solreren.doc.ui.fragments.phoneQuickTeller.billersPlans.remoteCallbacks.OnGetBillerItemsResponseListener
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.QuickTellerUtils

import java.util.Calendar

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response

class MobileRechargePlansInteractor {
    /**
     * Built once per interactor from the QuickTeller Retrofit client, not from DoctorAppClient.
     */
    private val apiService: DoctorAppAPIService =
            QuickTellerClient.client.create(DoctorAppAPIService::class.java)

    fun getPlans(
            billerId: String, billerItemsResponseListener: OnGetBillerItemsResponseListener
    ) {
        // Seconds as a string, for example 1234567890123 ms gives "1234567890". The same value is
        // both signed and sent, so the two match.
        val timeStamp = "" + Calendar.getInstance().timeInMillis / 1000
        // The URL is rebuilt here only for signing and must equal the path the API call hits; for
        // billerId 42 it becomes BASEURL followed by billers/42/paymentitems.
        val replaceUrl = "billers/{billerId}/paymentitems".replace("{billerId}", billerId)
        val url: String = QuickTellerUtils.BASEURL + replaceUrl
        apiService.getBillersItems(
                QuickTellerUtils.authorisation,
                QuickTellerUtils.getSignature(QuickTellerUtils.GET, url, timeStamp),
                timeStamp,
                QuickTellerUtils.nonce,
                billerId
        ).enqueue(object :
                Callback<BillerItemsResponse> {
            override fun onResponse(
                    call: Call<BillerItemsResponse>,
                    response: Response<BillerItemsResponse>
            ) {
                when {
                    // Only 200 counts as success; any other code, even another 2xx, goes to the
                    // error branch.
                    response.code() == 200 -> {
                        val items = response.body()?.paymentitems
                        // A 200 with no body or no paymentitems is reported with the generic
                        // message.
                        if (items != null) {
                            billerItemsResponseListener.onGetBillerItemsResponse(items)
                        } else {
                            billerItemsResponseListener.onGetBillerItemsError("Something went wrong")
                        }
                        Logger.log(response.body())
                    }
                    else -> {
                        try {
                            // The error body is parsed into QuickTellerError with a converter
                            // taken from the DoctorAppClient Retrofit instance.
                            val converter: Converter<ResponseBody, QuickTellerError> =
                                    DoctorAppClient.client.responseBodyConverter(
                                            QuickTellerError::class.java,
                                            arrayOfNulls<Annotation>(0)
                                    )
                            val error: QuickTellerError?
                            try {
                                error = converter.convert(response.errorBody()!!)
                                billerItemsResponseListener.onGetBillerItemsError(error?.error!!.message)
                            } catch (e: Exception) {
                                billerItemsResponseListener.onGetBillerItemsError("Something went wrong")
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }

                    }
                }

            }

            // A failure with no HTTP response, such as a network error, lands here and reports the
            // generic message.
            override fun onFailure(call: Call<BillerItemsResponse>, t: Throwable) {
                Logger.log(t.message)
                billerItemsResponseListener.onGetBillerItemsError("Something went wrong")
            }
        })

    }


}
