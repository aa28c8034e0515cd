/*
 * Wraps one nullable PatientTestDetails value, which is null by default.
 */
package com.solreren.doc.data.network.models.testReports.testReportsDetails

data class PatientReportDetailsData(
    var listDetails: PatientTestDetails?=null
)
