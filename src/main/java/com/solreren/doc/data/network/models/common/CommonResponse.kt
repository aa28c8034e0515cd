/*
 * Holds a response status code and two nullable message strings, both of which default to empty.
 */
package com.solreren.doc.data.network.models.common

data class CommonResponse (
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = ""
)
