/*
 * Holds the reply to a spa booking, and data is typed Any, so its contents are not modelled.
 */
package com.solreren.doc.data.network.models.spacare

data class SpacareSubmitBookingResponse(
    val status: Int? = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Any = Any()
)
