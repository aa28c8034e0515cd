/*
 * Wraps a nullable list of TestReport entries, which stays null until assigned.
 */
package com.solreren.doc.data.network.models.testReports

class TestReportData {
    var listDetails: ArrayList<TestReport>? = null
}
