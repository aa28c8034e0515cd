/*
 * Holds a status code with message, data and error strings, all given defaults.
 */
package com.solreren.doc.data.network.models.dashboard.pollQuestion

data class PollAnswerResponse(
    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val data: String = "",
    val err: String = ""
)
