/*
 * Holds the title, description, source link and image text of a news item to add; each defaults to
 * an empty string.
 */
package com.solreren.doc.data.network.models.news

data class AddNewsRequest(
    var title: String = "",
    var description: String = "",
    var source_link: String = "",
    var image: String = ""
)
