/*
 * Callback through which a tapped test report is passed back.
 */
package com.solreren.doc.ui.fragments.testReports

import com.solreren.doc.data.network.models.testReports.TestReport

interface OnReportClickListener {
    fun onReportClick(testReport: TestReport)
}
