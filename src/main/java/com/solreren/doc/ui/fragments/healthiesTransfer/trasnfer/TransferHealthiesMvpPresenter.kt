/*
 * Presenter contract for the healthies transfer screen, with one request that loads the balance
 * and one that sends a transfer built by the caller.
 */
package com.solreren.doc.ui.fragments.healthiesTransfer.trasnfer

import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

/**
 * [TransferHealthiesMvpPresenter] is the mvp presenter contract for the
 * [TransferHealthiesView]
 *
 */
interface TransferHealthiesMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
    fun getBalanceHealthies()
    fun transferHeallthies(transactionRequest: TransactionRequest)
}
