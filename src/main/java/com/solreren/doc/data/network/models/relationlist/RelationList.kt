/*
 * Pairs an id defaulting to zero with a nullable name defaulting to empty.
 */
package com.solreren.doc.data.network.models.relationlist

data class RelationList (
    var id: Int = 0,
    var name: String? = ""
)
