/*
 * Sends a case post through the interactor and relays its outcome to the attached view. Loading is
 * shown before the request. Each of the three listener callbacks hides loading first, then
 * forwards the server message or the auth failure. A view must therefore be attached both when
 * postCase is called and when the response arrives.
 */
package com.solreren.doc.ui.fragments.postCaseOfTheDay.selectAuthor

import com.solreren.doc.data.network.models.postCaseOfTheDay.request.PostCaseOfTheDayModel
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.postCaseOfTheDay.selectAuthor.remoteCalls.OnPostCaseResponseListener

class PostCaseOfTehDayPresenter <V:PostCaseOfTheDayView> : BasePresenter<V>() ,PostCaseOfTheDayMvpPresenter<V> {
    /**
     * Each presenter instance creates its own interactor.
     */
    private val doctorAppInteractor = DoctorAppnInteractorImpl()

    override fun postCase(caseOfTheDayModel: PostCaseOfTheDayModel) {

        mvpView!!.showLoading()
        doctorAppInteractor.postCase(caseOfTheDayModel,object :OnPostCaseResponseListener{
            override fun onSubmitCaseOfTheDayResponse(mobile_msg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onSubmitCaseOfTheDayResponse(mobile_msg)
            }

            override fun onSubmitCaseOfTheDayResponseFail(mobile_msg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onSubmitCaseOfTheDayResponseFail(mobile_msg)
            }

            override fun onAuthFail() {
                mvpView!!.hideLoading()
                mvpView!!.onAuthFail()
            }

        })
    }
}
