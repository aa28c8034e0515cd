/*
 * Declares the two presenter calls the donate-healthies screen makes: loading the current
 * healthies balance and submitting a donation transaction.
 */
package com.solreren.doc.ui.fragments.donateHealthies

import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface DoanteHealthiesMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
    fun getHealthiesBalance()
    fun donateHealthies(transactionRequest: TransactionRequest)
}
