/*
 * Declares what a recharge screen's presenter offers: validating and sending a mobile recharge,
 * recording successful and failed transactions, fetching the healthies balance and completing a
 * healthies transaction.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.recharge

import com.solreren.doc.data.network.models.quickteller.HealthiesCompleteTransactionRequest
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.request.MobileRechargePayload
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionFail
import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface RechargeMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
     /**
      * A null balanceHealthies skips the balance check in RechargePresenter, and type is copied
      * into the recharge request.
      */
     fun rechargeMobile(rechargePayload: MobileRechargePayload, balanceHealthies : Long?, type:String)

    fun postTransaction(transactionRequest: TransactionRequest)

    fun getHealthiesBalance()

    fun postFailTransaction(transactionFail: TransactionFail)

    fun healthiesCompleteTransaction(healthiesCompleteTransactionRequest: HealthiesCompleteTransactionRequest)
}
