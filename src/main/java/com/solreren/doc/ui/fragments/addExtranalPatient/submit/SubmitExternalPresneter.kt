/*
 * Presenter that passes two requests, a transaction post and an external-patient submission, to
 * its own interactor and relays each outcome back to the attached view. Each call shows the view's
 * loading indicator first. Every callback branch (success, failure message, auth failure) hides
 * the indicator before forwarding its result, so the indicator is cleared whatever the outcome.
 * The view is dereferenced with !!, so a view must be attached both when a call starts and when
 * its callback fires.
 */
package com.solreren.doc.ui.fragments.addExtranalPatient.submit

import com.solreren.doc.callBacks.OnAddExternalPatientResponse
import com.solreren.doc.data.network.models.addExternalPaient.AddExternalPatientResponse
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionData
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.addExtranalPatient.ExternalPatientModel
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.remoteCallbacks.OnTransactionResponseListener

class SubmitExternalPresneter<V : SubmitExternalPatientView> : BasePresenter<V>(), SubmitExternalPatientMvpPresenter<V> {
    /**
     * Built per presenter instance rather than supplied from outside, and shared by both request
     * methods.
     */
    private val doctorAppInteractor : DoctorAppnInteractorImpl = DoctorAppnInteractorImpl()

    override fun postTransaction(transferHealthiesData: TransactionRequest) {
        mvpView!!.showLoading()
        doctorAppInteractor.transferHeallthies(
                transferHealthiesData, object : OnTransactionResponseListener {

            override fun onTransactionSuccessResponse(data: TransactionData) {
                mvpView!!.hideLoading()
                mvpView!!.onTransactionSuccessResponse(data)
            }

            override fun onTransactionFailureResponse(msg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onTransactionFailureResponse(msg)
            }

            // Auth failure reaches the view as its own event rather than as a failure message, so
            // the view can treat it separately.
            override fun onAuthFail() {
                mvpView!!.hideLoading()
                mvpView!!.onAuthFail()
            }
        })
    }

    override fun addExternalPatient(token: String,
            externalPatientModel: ExternalPatientModel) {
        mvpView!!.showLoading()
        doctorAppInteractor.addExrernalPatient(token,externalPatientModel,object : OnAddExternalPatientResponse{
            override fun onAddExternalPatient(body: AddExternalPatientResponse) {
                mvpView!!.hideLoading()
                mvpView!!.onAddExternalPatient(body)
            }

            override fun onError(mobile_msg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onError(mobile_msg)
            }

            override fun onAuthFail() {
                mvpView!!.hideLoading()
                mvpView!!.onAuthFail()
            }

        })
    }
}
