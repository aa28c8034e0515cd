/*
 * Result callbacks for loading the news list: items, failure message, or auth failure.
 */
package com.solreren.doc.ui.fragments.news

import com.solreren.doc.data.network.models.news.NewsObject

interface OnNewsListResponseListener {
    fun onNewsListResponse(data: ArrayList<NewsObject>)
    fun onNewsListFailResponse(mobileMsg: String)
    fun onAuthFail()
}
