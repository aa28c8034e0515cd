/*
 * Implements the dashboard presenter by handing each request to an interactor and forwarding each
 * callback to the matching DashBoardView method. Dashboard, billers and poll requests go through
 * DashboardInteractor, while profile and prescription upload go through DoctorAppnInteractorImpl.
 * Each callback dereferences getMvpView() with !!, so a view must still be attached when a
 * response arrives or the callback throws. Only the upload both shows and hides loading;
 * getProfile hides it on each outcome without showing it.
 */
package com.solreren.doc.ui.fragments.dashboard

import com.solreren.doc.callBacks.OnDefaultCallback
import com.solreren.doc.callBacks.OnGetProfile
import com.solreren.doc.callBacks.OnOneClickPrescriptionUploadResponse
import com.solreren.doc.callBacks.pollQuestion.OnGetPollQuestions
import com.solreren.doc.data.network.models.dashboard.DashBoardData
import com.solreren.doc.data.network.models.dashboard.pollQuestion.PollQuestionRequest
import com.solreren.doc.data.network.models.dashboard.pollQuestion.PollQuestionResponse
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.quickteller.QuickTelllerResponse
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.dashboard.remoteCallbacks.OnGetDashBoardDataListener
import com.solreren.doc.ui.fragments.dashboard.remoteCallbacks.OnGetQuickTellerBillersResponse

class DashBoardPresenter<V: DashBoardView>
    : BasePresenter<V>(), DashBoardMvpPresenter<V> {
    /**
     * Serves the profile and prescription-upload calls.
     */
    private val doctorAppInteractor: DoctorAppnInteractorImpl = DoctorAppnInteractorImpl()
    /**
     * Serves the dashboard, billers and poll calls; internal and var, so it can be swapped within
     * the module.
     */
    internal var dashboardInteractor= DashboardInteractor()
    override fun getDashBoard() {
        dashboardInteractor.getDashBoard(object : OnGetDashBoardDataListener {
            override fun onGetDashBoardDataResponse(data: DashBoardData) {
                getMvpView() !!.OnGetDashBoardResponse(data)
            }
            override fun onError(mobileMsg: String) {
                // Dashboard failures go to their own view method rather than the generic onError.
                getMvpView() !!.OnGetDashBoardError(mobileMsg)
            }

            override fun onAuthFail() {
                getMvpView() !!.onAuthFail()
            }
        })
    }

    override fun getBillers() {
        dashboardInteractor.getBillers(object : OnGetQuickTellerBillersResponse {
            override fun onGetBillersResponse(body: QuickTelllerResponse) {
                getMvpView() !!.onGetBillersResponse(body)
            }

            // Biller failures reuse the generic onError, and this listener has no auth-fail
            // branch.
            override fun onQuickTellerError(s: String) {
                getMvpView()!!.onError(s)
            }

        })
    }

    override fun getProfile() {
        doctorAppInteractor.getProfile(object : OnGetProfile{
            override fun onGetUserProfileResponse(data: Data) {
                // The indicator is dismissed before the profile is delivered, and the same happens
                // on the error and auth paths.
                getMvpView() !!.hideLoading()
                getMvpView() !!.getProfile(data)
            }

            override fun onError(something_went_wrong: String) {
                getMvpView() !!.hideLoading()
                getMvpView() !!.onError(something_went_wrong)
            }

            override fun onAuthFail() {
                getMvpView() !!.hideLoading()
                getMvpView() !!.onAuthFail()
            }
        })
    }

    override fun uploadOneClickPrescription(url: String, token: String) {
        // Loading is shown before the request starts, and each of the three outcomes below hides
        // it again.
        getMvpView() !!.showLoading()
        doctorAppInteractor.uploadOneClickPrescription(url, token, object: OnOneClickPrescriptionUploadResponse{
            override fun onOneClickPrescriptionUploadResponse(message: String) {
                getMvpView() !!.hideLoading()
                getMvpView() !!.onOneClickPrescriptionUploadResponse(message)

            }

            override fun onError(something_went_wrong: String) {
                getMvpView() !!.hideLoading()
                getMvpView() !!.onError(something_went_wrong)
            }

            override fun onAuthFail() {
                getMvpView() !!.hideLoading()
                getMvpView() !!.onAuthFail()
            }
        })
    }

    override fun getPollQuestion() {
        dashboardInteractor.getPollQuestions(object : OnGetPollQuestions{
            override fun onGetPollQuestionResponse(response: PollQuestionResponse) {
                getMvpView() !!.onGetPollQuestionResponse(response)
            }

            override fun onGetPollQuestionError(msg: String) {
                // Poll-question failures get a dedicated view method and do not touch the loading
                // indicator.
                getMvpView() !!.onGetPollQuestionError(msg)
            }

            override fun onAuthFail() {
                getMvpView() !!.onAuthFail()
            }

        })
    }

    override fun postPollAnswer(request: PollQuestionRequest) {
        // OnDefaultCallback reports success as a plain response string, which is passed to the
        // view unchanged.
        dashboardInteractor.postPollAnswer(request, object : OnDefaultCallback{
            override fun onGetResponse(response: String) {
                getMvpView() !!.onGetPollAnswerResponse(response)
            }

            override fun onGetError(msg: String) {
                getMvpView() !!.onGetPollAnswerError(msg)
            }

            override fun onAuthFail() {
                getMvpView() !!.onAuthFail()
            }
        })
    }
}
