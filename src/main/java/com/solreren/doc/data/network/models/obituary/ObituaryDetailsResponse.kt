/*
 * Obituary details reply envelope; status defaults to 0 and data stays null unless a payload is
 * set.
 */
package com.solreren.doc.data.network.models.obituary

data class ObituaryDetailsResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: ObituaryDetailsData? = null,
)
