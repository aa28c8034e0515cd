/*
 * Envelope for the report list: status defaults to 0 and data to an empty TestReportData.
 */
package com.solreren.doc.data.network.models.testReports

data class TestReportDataResponse (
    var status: Int=0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: TestReportData? = TestReportData(),
    )
