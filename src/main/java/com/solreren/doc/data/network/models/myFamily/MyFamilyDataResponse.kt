package com.solreren.doc.data.network.models.myFamily

/**
 * The family list; is_blocked 1 means the account may not add members.
 */
data class MyFamilyDataResponse(
    var status: Int = 0,
    var msg: String? = "",
    var data: ArrayList<MyFamilyData>? = null,
    var is_blocked: Int = 0
)
