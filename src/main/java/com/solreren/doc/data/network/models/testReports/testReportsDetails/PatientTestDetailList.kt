/*
 * One test row in which name, price, type and test_status are each nullable strings that default
 * to empty.
 */
package com.solreren.doc.data.network.models.testReports.testReportsDetails

data class PatientTestDetailList(
    var name: String? = "",
    var price: String? = "",
    var type: String? = "",
    var test_status: String? = ""
)
