/*
 * Obituary list reply envelope with the same status and message defaults as the details response.
 */
package com.solreren.doc.data.network.models.obituary

data class ObituaryListResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: ObituaryListData? = null,
)
