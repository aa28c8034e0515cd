/*
 * Presenter operations for the news screens: submit an item, load the list, fetch details for a
 * link, and delete an item by id.
 */
package com.solreren.doc.ui.fragments.news

import com.solreren.doc.data.network.models.news.AddNewsRequest
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface NewsMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {

    fun addNews(addNewsRequest: AddNewsRequest)

    fun getNewsList()

    fun getNewsFeed(param: String)

    fun deleteNews(news_id: String)

}
