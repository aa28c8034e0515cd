/*
 * Callbacks for a monthly debit transactions request: a list of entries on success, a message on
 * error, or an authentication failure.
 */
package com.solreren.doc.ui.fragments.myHealthies.remoteCalls

import com.solreren.doc.data.network.models.myHealthies.monthly.MonthlyDebitHealthiesList

interface OnGetMonthlyDebitTransactionsResponseListener {
    fun OnGetMonthlyDebitResponseError(mobileMsg: String)
    fun onAuthFail()
    fun OnGetMonthlyDebitResponse(transactionList: List<MonthlyDebitHealthiesList>)
}
