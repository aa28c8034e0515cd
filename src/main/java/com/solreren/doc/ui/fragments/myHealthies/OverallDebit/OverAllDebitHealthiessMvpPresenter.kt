/*
 * Presenter contract for the debit screens: fetch the overall summary, or one month's debits by
 * month and year.
 */
package com.solreren.doc.ui.fragments.myHealthies.OverallDebit

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface OverAllDebitHealthiessMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
    fun getOverAllDebitHealthiesTransactions(dr: String)
    fun getMonthlyDebitTransactions(month: String, year: String, dr: String)
}
