/*
 * Pairs a center id and a client id, both empty by default, with a nullable TestList list.
 */
package com.solreren.doc.data.network.models.testList

data class TestListData (
    var center_id: String = "",
    var client_id: String = "",
    var list: ArrayList<TestList>? = null,
)
