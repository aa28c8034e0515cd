/*
 * Response envelope whose data defaults to a CenterListData holding an empty list.
 */
package com.solreren.doc.data.network.models.centerList

data class CenterListResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: CenterListData? = CenterListData()
)
