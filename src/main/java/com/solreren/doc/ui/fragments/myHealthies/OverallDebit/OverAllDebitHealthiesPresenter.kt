/*
 * Runs the debit requests for a view. Each public method turns on the view's loading state, hands
 * its arguments to a MyHealthiesInteractor together with an anonymous listener, and forwards
 * whichever outcome comes back. Every outcome (success, error message or auth failure) first calls
 * hideLoading and then the matching view method, so the spinner stops before the view reacts. A
 * view must be attached through onAttach before either request, since mvpView is dereferenced with
 * !!.
 */
package com.solreren.doc.ui.fragments.myHealthies.OverallDebit

import com.solreren.doc.data.network.models.myHealthies.monthly.MonthlyDebitHealthiesList
import com.solreren.doc.data.network.models.myHealthies.oveverall.OverAllHealthiesTransactionList
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.myHealthies.MyHealthiesInteractor
import com.solreren.doc.ui.fragments.myHealthies.remoteCalls.OnGetMonthlyDebitTransactionsResponseListener
import com.solreren.doc.ui.fragments.myHealthies.remoteCalls.OnGetOverAllDebitTransactionsResponseListener

class OverAllDebitHealthiesPresenter<V : OverAllDebitHealthiesView> : BasePresenter<V>(), OverAllDebitHealthiessMvpPresenter<V> {
    internal var healthiesInteractor: MyHealthiesInteractor
    override fun getOverAllDebitHealthiesTransactions(dr: String) {
        mvpView!!.showLoading()
        healthiesInteractor.getOverAllDebitHealthiesTransactions(dr, object : OnGetOverAllDebitTransactionsResponseListener {
            override fun OnGetOveraLLDebitResponse(list: List<OverAllHealthiesTransactionList>) {
                mvpView!!.hideLoading()
                mvpView!!.OnGetOveraLLDebitResponse(list)
            }

            override fun OnGetOverAllDebitResponseError(mobileMsg: String) {
                mvpView!!.hideLoading()
                mvpView!!.OnGetOverAllDebitResponseError(mobileMsg)
            }

            override fun onAuthFail() {
                mvpView!!.hideLoading()
                mvpView!!.onAuthFail()
            }
        })
    }

    override fun getMonthlyDebitTransactions(month: String, year: String, dr: String) {
        mvpView!!.showLoading()
        healthiesInteractor.getMonthlyDebitTransactions(month, year, dr, object : OnGetMonthlyDebitTransactionsResponseListener {
            override fun onAuthFail() {
                mvpView!!.hideLoading()
                mvpView!!.onAuthFail()
            }

            override fun OnGetMonthlyDebitResponse(list: List<MonthlyDebitHealthiesList>) {
                mvpView!!.hideLoading()
                mvpView!!.OnGetMonthlyDebitResponse(list)
            }

            override fun OnGetMonthlyDebitResponseError(mobileMsg: String) {
                mvpView!!.hideLoading()
                mvpView!!.OnGetMonthlyDebitResponseError(mobileMsg)
            }
        })
    }

    /**
     * Assigns the non-null interactor that is declared above without an initializer.
     */
    init {
        healthiesInteractor = MyHealthiesInteractor()
    }
}
