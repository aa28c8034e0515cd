/*
 * Reports patient test report details to an OnGetReportsResponse listener. A 200 with status 1
 * passes data.listDetails, a 401 calls onAuthFail, and other replies call onError. Unlike the
 * other outcomes, a network failure passes the Throwable's own message when it has one.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetReportsResponse
import com.solreren.doc.data.network.models.testReports.TestReportDataResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetReportsCallback(private val onGetReportsResponse: OnGetReportsResponse) :
    Callback<TestReportDataResponse> {

    override fun onResponse(call: Call<TestReportDataResponse>, response: Response<TestReportDataResponse>) {

        when (response.code()) {
            200 -> {
                // An exception here is logged and then reported to the listener through onError.
                try {
                    // With a status other than 1, the reply's mobile_msg is passed; a missing body
                    // or message throws and falls to the catch.
                    if (response.body()!=null && response.body()!!.status===1) {
                        val list = response.body()!!.data!!.listDetails
                        // A null data or listDetails throws here and is reported as the fixed
                        // "something went wrong" text, not as the exception.
                        onGetReportsResponse.onGetPatientTestReports(list!!)
                    }
                    else
                        onGetReportsResponse.onError(response.body()!!.mobile_msg!!)
                } catch (e: Exception) {
                    Logger.log(e.toString())
                    onGetReportsResponse.onError("something went wrong")
                }
            }

            401 -> {
                onGetReportsResponse.onAuthFail()
            }

            else -> {
                onGetReportsResponse.onError("something went wrong")
            }
        }
    }

    override fun onFailure(call: Call<TestReportDataResponse>, t: Throwable) {
        onGetReportsResponse.onError(t.message ?: "something went wrong")

    }
}
