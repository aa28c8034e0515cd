/*
 * Pairs an integer status, defaulting to 0, and two nullable messages with an optional single-item
 * payload.
 */
package com.solreren.doc.data.network.models.news

data class FetchNewsFeedResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: FetchNewsFeedData? = null
)
