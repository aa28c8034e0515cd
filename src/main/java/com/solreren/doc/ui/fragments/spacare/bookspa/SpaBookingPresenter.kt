/*
 * Sends a spa booking request through DoctorAppInteractor and passes the outcome to the attached
 * view. submitSpanBooking shows loading first. Each of the three listener callbacks hides it and
 * forwards the message or auth failure to the view. onAttach must have been called before a
 * submit, since every step uses mvpView with a non-null assertion.
 */
package com.solreren.doc.ui.fragments.spacare.bookspa

import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter

class SpaBookingPresenter<V : SpaBookingView> : BasePresenter<V>(), SpaBookingMvpPresenter<V> {

    /**
     * Created per presenter, and because it is an internal var it can be replaced within the
     * module.
     */
    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    override fun submitSpanBooking(product_id: String) {
        mvpView!!.showLoading()
        doctorAppInteractor.submitSpaBooking(product_id,
            object : OnSpaBookingResponseListener {
                override fun onSpaBookingSuccess(mobileMsg: String) {
                    mvpView!!.hideLoading()
                    mvpView!!.onSpaBookingSuccess(mobileMsg)

                }

                override fun onSpaBookingFailure(mobileMsg: String) {
                    mvpView!!.hideLoading()
                    mvpView!!.onSpaBookingFailure(mobileMsg)
                }

                override fun onAuthFail() {
                    mvpView!!.hideLoading()
                    mvpView!!.onAuthFail()
                }

            })
    }
}
