/*
 * Wraps a nullable list of NewsObject entries, which stays null until a list is assigned.
 */
package com.solreren.doc.data.network.models.news

import java.util.ArrayList

data class NewsListData(
    var all_news: ArrayList<NewsObject>? = null,
)
