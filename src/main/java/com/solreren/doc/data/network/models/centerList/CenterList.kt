/*
 * One center entry, with id defaulting to 0 and text fields to empty strings.
 */
package com.solreren.doc.data.network.models.centerList

data class CenterList(
    var id: Int = 0,
    var name: String? = "",
    var type: String? = "",
    var image: String? = ""
)
