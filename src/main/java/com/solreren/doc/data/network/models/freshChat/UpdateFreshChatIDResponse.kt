/*
 * Has the same fields as GetFreshChatIdResponse, except that data is a plain string, empty by
 * default.
 */
package com.solreren.doc.data.network.models.freshChat

class UpdateFreshChatIDResponse(
    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val data: String = "",
    val err: Any = Any()
)
