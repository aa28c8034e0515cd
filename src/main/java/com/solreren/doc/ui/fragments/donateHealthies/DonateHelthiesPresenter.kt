/*
 * Connects the donate screen to DoctorAppInteractor: each request passes an anonymous listener
 * that forwards the interactor's result to the attached view. In every callback, mvpView is cast
 * to DonateHealthiesView and force-unwrapped. So onAttach must have run first, and a view must
 * still be attached when each result arrives.
 */
package com.solreren.doc.ui.fragments.donateHealthies

import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionData
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.myHealthies.remoteCalls.OnGetMyHealthiesResponseListener
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.remoteCallbacks.OnTransactionResponseListener

class DonateHelthiesPresenter<V : DonateHealthiesView> : BasePresenter<V>(),
    DoanteHealthiesMvpPresenter<V> {
    /**
     * Declared as an internal var, so code in the same module can assign a different interactor
     * before requests are made.
     */
    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    /**
     * Unlike donateHealthies, the balance request shows no loading indicator; success, failure and
     * auth failure each go straight to the view.
     */
    override fun getHealthiesBalance() {
        doctorAppInteractor.getBalanceHealthies(object :
            OnGetMyHealthiesResponseListener {
            override fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData) {
                (mvpView!! as DonateHealthiesView).onGetMyHealthiesSuccessResponse(
                    data
                )
            }

            override fun onGetMyHealthieFailureResponse(s: String) {
                (mvpView!! as DonateHealthiesView).onGetMyHealthieFailureResponse(
                    s
                )
            }

            override fun onAuthFail() {
                (mvpView!! as DonateHealthiesView).onAuthFail()
            }

        })
    }

    override fun donateHealthies(transactionRequest: TransactionRequest) {
        (mvpView!! as DonateHealthiesView).showLoading()
        doctorAppInteractor.transferHeallthies(
            transactionRequest,
            object : OnTransactionResponseListener {
                override fun onTransactionSuccessResponse(data: TransactionData) {
                    (mvpView!! as DonateHealthiesView).hideLoading()
                    (mvpView!! as DonateHealthiesView).onTransactionSuccessResponse(data)
                }

                override fun onTransactionFailureResponse(msg: String) {
                    (mvpView!! as DonateHealthiesView).hideLoading()
                    (mvpView!! as DonateHealthiesView).onTransactionFailureResponse(msg)
                }

                // Auth failures go to the view's onAuthFail, inherited through BaseMvpView, rather
                // than to the transaction failure handler.
                override fun onAuthFail() {
                    (mvpView!! as DonateHealthiesView).hideLoading()
                    (mvpView!! as DonateHealthiesView).onAuthFail()
                }

            }
        )
    }
}
