/*
 * Bridges the news screen and DoctorAppInteractor: each of the four requests first shows the
 * view's loading indicator, then hands the interactor an anonymous listener for that call. Every
 * listener callback hides loading first and then forwards one outcome to the view: the payload to
 * the matching on... method, a failure message to onError, or an auth failure to onAuthFail. All
 * view calls go through mvpView?., so when no view is attached the results are dropped without
 * error.
 */
package com.solreren.doc.ui.fragments.news

import com.solreren.doc.data.network.models.common.CommonResponse
import com.solreren.doc.data.network.models.news.AddNewsRequest
import com.solreren.doc.data.network.models.news.FetchNewsFeedResponse
import com.solreren.doc.data.network.models.news.NewsObject
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter

class NewsPresenter<V : NewsView> : BasePresenter<V>(), NewsMvpPresenter<V> {

    /**
     * Defaults to DoctorAppnInteractorImpl; as an internal var it can be replaced inside the
     * module, which has to happen before a request method is called to affect that request.
     */
    internal var doctorAppInteractor : DoctorAppInteractor = DoctorAppnInteractorImpl()


    override fun getNewsList() {
        mvpView?.showLoading()
        doctorAppInteractor.getNewsList(object : OnNewsListResponseListener {
            override fun onNewsListResponse(data: ArrayList<NewsObject>) {
                mvpView?.hideLoading()
                mvpView?.onNewsList(data)
            }

            override fun onNewsListFailResponse(mobileMsg: String) {
                mvpView?.hideLoading()
                mvpView?.onError(mobileMsg)
            }

            // An auth failure skips onError and goes to the view's own onAuthFail, after loading
            // is hidden.
            override fun onAuthFail() {

                mvpView?.hideLoading()
                mvpView?.onAuthFail()
            }
        })
    }

    /**
     * param is passed to the interactor unchanged; the presenter does not check or parse it.
     */
    override fun getNewsFeed(param: String) {
        mvpView?.showLoading()
        doctorAppInteractor.getNewsFeed(param,object : OnNewsFeedResponseListener {
            override fun onNewsFeedResponse(data: FetchNewsFeedResponse) {
                mvpView?.hideLoading()
                mvpView?.onNewsFeed(data)
            }

            override fun onNewsFeedFailResponse(mobileMsg: String) {
                mvpView?.hideLoading()
                mvpView?.onError(mobileMsg)
            }

            override fun onAuthFail() {

                mvpView?.hideLoading()
                mvpView?.onAuthFail()
            }
        })
    }

    override fun addNews(addNewsRequest: AddNewsRequest) {
        mvpView?.showLoading()
        doctorAppInteractor.addNews(addNewsRequest,object : OnAddNewsResponseListener {
            override fun onAddNewsResponse(data: CommonResponse) {
                mvpView?.hideLoading()
                mvpView?.onAddNews(data)
            }

            override fun onAddNewsFailResponse(mobileMsg: String) {
                mvpView?.hideLoading()
                mvpView?.onError(mobileMsg)
            }

            override fun onAuthFail() {

                mvpView?.hideLoading()
                mvpView?.onAuthFail()
            }
        })
    }

    /**
     * news_id goes to the interactor as given; the result is a CommonResponse, not an updated
     * list, so any refresh of the list is up to the view.
     */
    override fun deleteNews(news_id: String) {
        mvpView?.showLoading()
        doctorAppInteractor.deleteNews(news_id,object : OnDeleteNewsResponseListener {
            override fun onDeleteNewsResponse(data: CommonResponse) {
                mvpView?.hideLoading()
                mvpView?.onDeleteNews(data)
            }

            override fun onDeleteNewsFailResponse(mobileMsg: String) {
                mvpView?.hideLoading()
                mvpView?.onError(mobileMsg)
            }

            override fun onAuthFail() {

                mvpView?.hideLoading()
                mvpView?.onAuthFail()
            }
        })
    }
}
