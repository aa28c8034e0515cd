/*
 * Holds a status, messages, an error of any type, and a nested Data holding fresh_chat_id. Every
 * field has a default.
 */
package com.solreren.doc.data.network.models.freshChat

data class GetFreshChatIdResponse(
    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val data: Data = Data(),
    val err: Any = Any()
) {
    data class Data(
        val fresh_chat_id: String = ""
    )
}
