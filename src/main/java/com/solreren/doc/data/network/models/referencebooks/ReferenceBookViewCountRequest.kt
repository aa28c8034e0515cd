/*
 * Carries user and book ids as strings, both empty by default.
 */
package com.solreren.doc.data.network.models.referencebooks

data class ReferenceBookViewCountRequest(
    var user_id: String = "",
    var reference_book_id: String = ""
)
