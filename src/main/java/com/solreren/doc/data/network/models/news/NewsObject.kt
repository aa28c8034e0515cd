/*
 * Holds one listed news item: ids, text and like and dislike values are all strings defaulting
 * empty, with a nullable date and an integer delete flag.
 */
package com.solreren.doc.data.network.models.news

import java.util.Date

data class NewsObject(
    var id: String = "",
    var title: String = "",
    var source_link: String = "",
    var description: String = "",
    var images: String = "",
    var user_id: String = "",
    var dislike: String = "",
    var like_count: String = "",
    var added_by: String = "",
    var added_on: Date? = null,
    var is_delete: Int = 0
)
