/*
 * Holds a server reply: status code, message strings and a string payload.
 */
package com.solreren.doc.data.network.models.referencebooks

data class REferenceBooksViewedByIDResponse(
    var status: Int = 0,
    var msg: String? = "",
    var data: String? = "",
    var mobile_msg: String? = "",
    var err: String? = ""
)
