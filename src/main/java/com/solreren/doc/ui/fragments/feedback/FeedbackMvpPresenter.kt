/*
 * Declares the presenter contract for the feedback screen: a single call that submits a filled
 * feedback request.
 */
package com.solreren.doc.ui.fragments.feedback

import com.solreren.doc.data.network.models.feedback.FeedBackRequest
import com.solreren.doc.di.scopes.PerActivity
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

@PerActivity
interface FeedbackMvpPresenter<V: BaseMvpView>: MvpPresenter<V> {

    fun onSubmitFeedback(feedBackRequest: FeedBackRequest)
}
