/*
 * Callbacks that NewsPresenter sends results to, one per request; the empty default bodies let an
 * implementing screen override only the ones it uses.
 */
package com.solreren.doc.ui.fragments.news

import com.solreren.doc.data.network.models.common.CommonResponse
import com.solreren.doc.data.network.models.news.FetchNewsFeedResponse
import com.solreren.doc.data.network.models.news.NewsObject
import com.solreren.doc.ui.base.BaseMvpView

interface NewsView : BaseMvpView{
    fun onNewsList(data: ArrayList<NewsObject>){}

    fun onNewsFeed(data: FetchNewsFeedResponse){}

    fun onAddNews(data: CommonResponse){}

    fun onDeleteNews(data: CommonResponse){}
}
