/*
 * Delivers a patient test report's details to an OnGetPatientReportsDetailsResponse listener. Only
 * a 200 whose body has status 1 yields data.listDetails; the rest of the 200 branch reads
 * mobile_msg, and any exception raised while unpacking is logged and replaced by a generic
 * message. A 401 calls onAuthFail, while every other HTTP code gets the same generic text without
 * the error body being read.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetPatientReportsDetailsResponse
import com.solreren.doc.data.network.models.testReports.testReportsDetails.PatientReportDetailsResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TestReportsDetailsCallback(val getPatientReportsDetailsResponse: OnGetPatientReportsDetailsResponse):
    Callback<PatientReportDetailsResponse> {
    override fun onResponse(
        call: Call<PatientReportDetailsResponse>,
        response: Response<PatientReportDetailsResponse>
    ) {

        when(response.code()){

            200->{
                // Anything thrown while unpacking the 200 body, such as a null data or
                // listDetails, is logged and reported to the listener as an error.
                try {
                    if(response.body()?.status==1){
                        getPatientReportsDetailsResponse.onGetPatientTestReportsDetails(response.body()?.data!!.listDetails!!)
                    }else{
                        getPatientReportsDetailsResponse.onError(response.body()?.mobile_msg!!)
                    }
                }catch (ex:Exception){
                    Logger.log(ex.toString())
                    getPatientReportsDetailsResponse.onError("something went wrong")
                }
            }

            401->{
                getPatientReportsDetailsResponse.onAuthFail()
            }

            else->{
                // Unlike the 200 path, no server text reaches the listener here, so callers see
                // one message for every code other than 200 and 401.
                getPatientReportsDetailsResponse.onError("something went wrong")
            }
        }

    }

    override fun onFailure(call: Call<PatientReportDetailsResponse>, t: Throwable) {
        getPatientReportsDetailsResponse.onError(t.message ?: t.toString())
    }
}
