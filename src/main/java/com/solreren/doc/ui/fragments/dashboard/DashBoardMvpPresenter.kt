/*
 * Declares the dashboard operations a presenter offers to a view of type V. Every method returns
 * Unit, and results come back through the attached view's callbacks.
 */
package com.solreren.doc.ui.fragments.dashboard

import com.solreren.doc.data.network.models.dashboard.pollQuestion.PollQuestionRequest
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface DashBoardMvpPresenter<V: BaseMvpView>: MvpPresenter<V> {
    fun getDashBoard()
    fun getBillers()
    fun getProfile()
    fun uploadOneClickPrescription(url: String, token: String)
    fun getPollQuestion()
    fun postPollAnswer(request: PollQuestionRequest)
}
