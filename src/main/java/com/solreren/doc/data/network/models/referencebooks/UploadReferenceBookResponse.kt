/*
 * Holds an upload reply with an integer status, two nullable messages and nullable error text.
 */
package com.solreren.doc.data.network.models.referencebooks

data class UploadReferenceBookResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var err: String? = ""
)
