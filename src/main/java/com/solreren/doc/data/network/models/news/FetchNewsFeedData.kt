/*
 * Holds one feed item's title, description and image text, each defaulting to an empty string.
 */
package com.solreren.doc.data.network.models.news

data class FetchNewsFeedData(
    var title: String = "",
    var description: String = "",
    var image: String = ""
)
