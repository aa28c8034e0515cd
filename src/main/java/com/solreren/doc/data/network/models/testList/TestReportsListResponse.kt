package com.solreren.doc.data.network.models.testList

/**
 * The test list for a center; status 1 carries it in data, any other status explains itself in msg.
 */
data class TestReportsListResponse(
    var status: Int = 0,
    var msg: String? = "",
    var data: TestListData? = null
)
