/*
 * Success passes a single PatientTestDetails object; failures come as an error message or an
 * argument-free auth failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.testReports.testReportsDetails.PatientTestDetails

/**
 * Details of one patient's test report.
 */
interface OnGetPatientReportsDetailsResponse {
    fun onGetPatientTestReportsDetails(testDetails: PatientTestDetails)
    fun onError(msg: String)
    fun onAuthFail()
}
