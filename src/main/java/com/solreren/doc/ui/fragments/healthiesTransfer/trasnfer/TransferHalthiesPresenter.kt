/*
 * Passes the two healthies requests on to a DoctorAppInteractor and sends each listener outcome to
 * the attached view through mvpView. Only the transfer path shows a loading indicator. It calls
 * showLoading before the request and hideLoading before forwarding any outcome. The balance path
 * forwards its results with no indicator. Both paths read mvpView with !!, so the view must be
 * attached through onAttach before either method is called. It must also stay attached until the
 * callbacks arrive.
 */
package com.solreren.doc.ui.fragments.healthiesTransfer.trasnfer

import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionData
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.myHealthies.remoteCalls.OnGetMyHealthiesResponseListener
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.remoteCallbacks.OnTransactionResponseListener

/**
 * [TransferHalthiesPresenter] is the mvp presenter for the [TransferHealthiesView]:
 * it loads the healthies balance and performs healthies transfers.
 *
 */
class TransferHalthiesPresenter<V> :
    BasePresenter<V>(),
    TransferHealthiesMvpPresenter<V>
        where V : TransferHealthiesView {
    /**
     * This field is internal and mutable, so code in the same module can replace the default
     * interactor with another DoctorAppInteractor.
     */
    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    override fun transferHeallthies(transactionRequest: TransactionRequest) {
        // The dialog opens before the request. Each of the three callbacks below hides it first,
        // so it closes on success, on failure and on an authentication failure.
        mvpView!!.showLoading()
        doctorAppInteractor.transferHeallthies(transactionRequest,object : OnTransactionResponseListener{
            override fun onTransactionFailureResponse(msg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onTransactionFailureResponse(msg)
            }

            override fun onTransactionSuccessResponse(data: TransactionData) {
                mvpView!!.hideLoading()
                mvpView!!.onTransactionSuccessResponse(data)
            }

            override fun onAuthFail() {
                mvpView!!.hideLoading()
                mvpView!!.onAuthFail()
            }
        })
    }

    /**
     * No loading indicator is used here. The view receives the MyHealthiesData or the error text
     * as soon as the interactor reports it.
     */
    override fun getBalanceHealthies() {
        doctorAppInteractor.getBalanceHealthies(object : OnGetMyHealthiesResponseListener {
            override fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData) {
                mvpView!!.onGetMyHealthiesSuccessResponse(data)
            }

            override fun onGetMyHealthieFailureResponse(s: String) {
                mvpView!!.onGetMyHealthieFailureResponse(s)
            }

            override fun onAuthFail() {
                mvpView!!.onAuthFail()
            }

        })
    }
}
