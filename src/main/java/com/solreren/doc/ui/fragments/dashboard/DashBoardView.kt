/*
 * Lists the callbacks DashBoardPresenter drives on its view. Each request has its own success
 * method, and most have their own error method; biller, profile and upload failures instead reach
 * BaseMvpView's onError. onAuthFail is the shared path for authentication failures.
 */
package com.solreren.doc.ui.fragments.dashboard

import com.solreren.doc.data.network.models.dashboard.DashBoardData
import com.solreren.doc.data.network.models.dashboard.pollQuestion.PollQuestionResponse
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.quickteller.QuickTelllerResponse
import com.solreren.doc.ui.base.BaseMvpView

interface DashBoardView: BaseMvpView {
    fun OnGetDashBoardResponse(data: DashBoardData)
    fun OnGetDashBoardError(mobileMsg: String)
    /**
     * Redeclared from BaseMvpView; dashboard, profile, upload and poll callbacks all route
     * authentication failures here.
     */
    override fun onAuthFail()
    fun onGetBillersResponse(body: QuickTelllerResponse)
    /**
     * Receives profile data pushed by the presenter rather than fetching it.
     */
    fun getProfile(data: Data)
    fun onOneClickPrescriptionUploadResponse(message: String)
    fun onGetPollQuestionResponse(response: PollQuestionResponse)
    fun onGetPollQuestionError(msg: String)
    fun onGetPollAnswerResponse(response: String)
    fun onGetPollAnswerError(msg: String)
}
