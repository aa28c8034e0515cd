/*
 * Delivers reports as an ArrayList of TestReport, else an error message or a bare auth failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.testReports.TestReport
import java.util.ArrayList

/**
 * Patients' test reports.
 */
interface OnGetReportsResponse {
    fun onGetPatientTestReports(data: ArrayList<TestReport>)
    fun onError(msg: String)
    fun onAuthFail()
}
