/*
 * Bundles a report status, user id and reference book id, all as strings.
 */
package com.solreren.doc.data.network.models.referencebooks

data class ReportReferenceBookRequest(
    var report_status: String = "",
    var user_id: String = "",
    var reference_book_id: String = ""
)
