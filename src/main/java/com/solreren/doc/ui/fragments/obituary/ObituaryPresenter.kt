/*
 * Connects ObituaryView to the interactor. Each request shows loading, hands the interactor an
 * anonymous listener, and passes the result, the error message or the auth failure on to the
 * attached view.
 */
package com.solreren.doc.ui.fragments.obituary

import com.solreren.doc.data.network.models.dashboard.ObituaryRead
import com.solreren.doc.data.network.models.obituary.ObituaryDetailsResponse
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter

class ObituaryPresenter<V : ObituaryView> : BasePresenter<V>(),
    ObituaryMvpPresenter<V> {
    /**
     * An internal var, so code in the same module can swap the interactor.
     */
    internal var doctorAppInteractor: DoctorAppInteractor =
        DoctorAppnInteractorImpl()

    override fun getObituaryList() {
        // Every callback below calls hideLoading before anything else, so the spinner stops
        // whatever the outcome.
        mvpView?.showLoading()
        doctorAppInteractor.getObituaryList(object :
            OnObituaryListResponseListener {
            override fun onObituaryListResponse(data: ArrayList<ObituaryRead>) {
                mvpView?.hideLoading()
                mvpView?.onObituaryList(data)
            }

            override fun onObituaryListFailResponse(mobileMsg: String) {
                mvpView?.hideLoading()
                // Only the message string from the interactor reaches the view.
                mvpView?.onError(mobileMsg)
            }

            override fun onAuthFail() {
                mvpView?.hideLoading()
                mvpView?.onAuthFail()
            }
        })
    }

    override fun getObituaryDetails(id: String) {
        mvpView?.showLoading()
        doctorAppInteractor.getObituaryDetails(id, object :
            OnObituaryDetailsResponseListener {
            override fun onObituaryDetailsResponse(data: ObituaryDetailsResponse) {
                mvpView?.hideLoading()
                // Only the nested detail reaches the view, not the whole response.
                mvpView?.onObituaryDetails(data.data?.detail!!)
            }

            override fun onObituaryDetailsFailResponse(mobileMsg: String) {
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
