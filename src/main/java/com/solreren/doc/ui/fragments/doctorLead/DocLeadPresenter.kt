/*
 * Validates mobile numbers and sends a PostDocLead through DoctorAppnInteractorImpl, reporting
 * each outcome to the attached view. postDocLead normalises the number, shows loading, and then
 * forwards each interactor callback to the view after hiding loading. validateMobile reports
 * either an error message or the number returned by AppUtils. postDocLead dereferences mvpView
 * with !!, so a view must be attached when it runs and when callbacks arrive.
 */
package com.solreren.doc.ui.fragments.doctorLead

import com.solreren.doc.data.network.models.docLead.request.PostDocLead
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.doctorLead.remoteCalls.OnDocLeadResponseListener
import com.solreren.doc.utils.AppUtils

class DocLeadPresenter<V : DocLeadView> : BasePresenter<V>(), DocLeadMvpPresenter<V> {

    internal var doctorAppnInteractor: DoctorAppnInteractorImpl = DoctorAppnInteractorImpl()

    override fun postDocLead(docLead: PostDocLead) {

        // Numbers shorter than 10 characters are rejected before any network call is made.
        if (docLead.mobile.length < 10) {
            mvpView!!.onError("Please enter valid mobile number")
            return
        }



        var number=docLead.mobile
        // Only an 11-character number loses its first character, for example "01234567890" becomes
        // "1234567890". Lengths of 10 or 12 and above pass through unchanged.
        if (docLead.mobile.length == 11) {
            number = docLead.mobile.substring(1)
        }

        docLead.mobile=number

        mvpView!!.showLoading()

        doctorAppnInteractor.postDocLead(docLead, object : OnDocLeadResponseListener {


            override fun onDocLeadResponse(mobileMsg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onDocLeadResponse(mobileMsg)
            }

            override fun onDocLeadResponseFail(mobileMsg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onDocLeadResponseFail(mobileMsg)
            }


            override fun onAuthFail() {
                mvpView!!.hideLoading()
                mvpView!!.onAuthFail()
            }
        })
    }

    override fun validateMobile(mobile: String) {

        if (mobile.isEmpty()) {
            mvpView?.onError("Enter patient's mobile number")
            return
        }

        val number = AppUtils.validateMobileNumber(mobile)

        // The result is treated as either Boolean false or a String; any other type fails the cast
        // below.
        if (number is Boolean && number == false) {
            mvpView?.onError("Please enter valid mobile number")
            return
        }

        mvpView?.onValidationSuccess(number as String)
    }

}
