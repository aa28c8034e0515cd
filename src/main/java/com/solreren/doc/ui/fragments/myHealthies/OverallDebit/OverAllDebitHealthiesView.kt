/*
 * Callbacks the debit presenter delivers to its screen: one result method and one error method for
 * the overall monthly summary, and the same pair for a single month's debits.
 */
package com.solreren.doc.ui.fragments.myHealthies.OverallDebit

import com.solreren.doc.data.network.models.myHealthies.monthly.MonthlyDebitHealthiesList
import com.solreren.doc.data.network.models.myHealthies.oveverall.OverAllHealthiesTransactionList
import com.solreren.doc.ui.base.BaseMvpView

interface OverAllDebitHealthiesView : BaseMvpView {
    fun OnGetOveraLLDebitResponse(list: List<OverAllHealthiesTransactionList>)

    fun OnGetOverAllDebitResponseError(mobileMsg: String)

    fun OnGetMonthlyDebitResponse(list: List<MonthlyDebitHealthiesList>)
    fun OnGetMonthlyDebitResponseError(mobileMsg: String)
}
