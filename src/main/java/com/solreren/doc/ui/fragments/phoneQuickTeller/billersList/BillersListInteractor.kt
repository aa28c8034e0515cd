/*
 * Fetches the billers of one QuickTeller category and reports them through
 * OnGetMobileRechargeBillersListener. getCategoryBillers builds a signed request from
 * QuickTellerUtils (authorisation, a signature over method, URL and timestamp, and a nonce),
 * enqueues it and returns at once. The result arrives later as a listener call carrying either the
 * biller list or an error message.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersList

import com.solreren.doc.data.network.DoctorAppAPIService
import com.solreren.doc.data.network.DoctorAppClient
import com.solreren.doc.data.network.QuickTellerClient
import com.solreren.doc.data.network.models.quickteller.categoryBillers.CategoryBillersResponse
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.QuickTellerError
import com.solreren.doc.ui.fragments.phoneQuickTeller.billersList.remoteCallBacks.OnGetMobileRechargeBillersListener
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.QuickTellerUtils
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BillersListInteractor {

    /**
     * Built once per interactor from QuickTellerClient's Retrofit instance, so every request from
     * this object shares it.
     */
    private val apiService: DoctorAppAPIService = QuickTellerClient.client.create(DoctorAppAPIService::class.java)

    fun getCategoryBillers(category: Int, onGetMobileRechargeBillersListener: OnGetMobileRechargeBillersListener){
        // The request signature covers the full URL and a Unix timestamp in seconds
        var timestamp = "" + Calendar.getInstance().timeInMillis / 1000
        // With category 4 this is BASEURL + "categorys/4/billers"; the string is only passed to
        // getSignature, while the call receives category as its own argument.
        var url =  QuickTellerUtils.BASEURL + "categorys/{id}/billers".replace("{id}", category.toString())

        var call = apiService.getCategoryBillers(
            QuickTellerUtils.authorisation,
            QuickTellerUtils.getSignature(QuickTellerUtils.GET, url, timestamp),
            timestamp, QuickTellerUtils.nonce, category)

        call.enqueue(object : Callback<CategoryBillersResponse> {
            override fun onResponse(call: Call<CategoryBillersResponse>, response: Response<CategoryBillersResponse>) {
                // Only status 200 counts as success; a 200 whose body or billers list is null
                // still ends in the generic error.
                if (response.code() == 200) {
                    val billers = response.body()?.billers
                    if (billers != null) {
                        onGetMobileRechargeBillersListener.onGetCategoryBillersResponse(billers)
                    } else {
                        onGetMobileRechargeBillersListener.onGetCategoryBillersError("Something went wrong")
                    }
                    Logger.log(response.body())
                } else {
                    try {
                        // Error bodies are parsed as QuickTellerError with DoctorAppClient's
                        // Retrofit converter; a missing body, unparsable JSON or null error all
                        // throw inside the inner try and fall back to the generic message.
                        var converter = DoctorAppClient.client.responseBodyConverter<QuickTellerError>(QuickTellerError::class.java, arrayOfNulls<Annotation>(0))
                        try {
                            var errors = converter.convert(response.errorBody()!!)
                            onGetMobileRechargeBillersListener.onGetCategoryBillersError(errors?.error!!.message)
                        } catch (e: Exception) {
                            onGetMobileRechargeBillersListener.onGetCategoryBillersError("Something went wrong")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Transport failures such as no connection or a timeout land here rather than in
            // onResponse.
            override fun onFailure(call: Call<CategoryBillersResponse>, t: Throwable) {
                Logger.log(t.message)
                onGetMobileRechargeBillersListener.onGetCategoryBillersError("Something went wrong")
            }
        })
    }
}
