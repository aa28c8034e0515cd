/*
 * Result callbacks for fetching the news feed: response, failure message, or auth failure.
 */
package com.solreren.doc.ui.fragments.news

import com.solreren.doc.data.network.models.news.FetchNewsFeedResponse

interface OnNewsFeedResponseListener {
    fun onNewsFeedResponse(data:FetchNewsFeedResponse)
    fun onNewsFeedFailResponse(mobileMsg: String)
    fun onAuthFail()
}
