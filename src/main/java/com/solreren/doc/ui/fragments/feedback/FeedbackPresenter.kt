/*
 * Bridges the feedback view and FeedbackDataManager: it shows a loading state and starts the
 * submission. On either result it hides loading, then forwards success to onSubmitFeeddbackSuccess
 * or any error to the view's onError. A view must be attached through onAttach before
 * onSubmitFeedback is called, since every step uses mvpView.
 */
package com.solreren.doc.ui.fragments.feedback

import com.solreren.doc.callBacks.OnSubmitFeedbackResponseListener
import com.solreren.doc.data.network.models.feedback.FeedBackRequest
import com.solreren.doc.ui.base.BasePresenter

class FeedbackPresenter<V : FeedbackView> : BasePresenter<V>, FeedbackMvpPresenter<V> {

    constructor() : super()

    internal var feedbackDataManager: FeedbackDataManager = FeedbackDataManager()

    override fun onSubmitFeedback(feedBackRequest: FeedBackRequest) {

        mvpView!!.showLoading()
        feedbackDataManager.onSubmitFeedback(
            feedBackRequest,
            object : OnSubmitFeedbackResponseListener {

                override fun onSubmitFeeddbackSuccess(mobile_msg: String) {
                    mvpView!!.hideLoading()
                    mvpView!!.onSubmitFeeddbackSuccess(mobile_msg)
                }

                override fun onSubmitFeeddbackError(mobile_msg: String) {
                    mvpView!!.hideLoading()
                    mvpView!!.onError(mobile_msg)
                }
            })
    }
}
