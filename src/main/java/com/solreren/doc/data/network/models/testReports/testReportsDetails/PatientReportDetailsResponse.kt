/*
 * Envelope for report details: status is an Int defaulting to 0, and data defaults to an empty
 * PatientReportDetailsData.
 */
package com.solreren.doc.data.network.models.testReports.testReportsDetails

data class PatientReportDetailsResponse(
    var status: Int=0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: PatientReportDetailsData?= PatientReportDetailsData(),
)
