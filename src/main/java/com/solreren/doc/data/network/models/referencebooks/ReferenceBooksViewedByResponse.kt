/*
 * Holds a reply with an integer status, two nullable messages, nullable error text and a nullable
 * list of ReferenceBooksViewedByData entries.
 */
package com.solreren.doc.data.network.models.referencebooks

data class ReferenceBooksViewedByResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: ArrayList<ReferenceBooksViewedByData>? = arrayListOf(),
    var err: String? = ""
)
