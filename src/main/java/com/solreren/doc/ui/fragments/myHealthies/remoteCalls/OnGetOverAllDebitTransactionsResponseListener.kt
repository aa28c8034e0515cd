/*
 * Callbacks for an overall debit transactions request: a transaction list on success, a message on
 * error, or an authentication failure.
 */
package com.solreren.doc.ui.fragments.myHealthies.remoteCalls

import com.solreren.doc.data.network.models.myHealthies.oveverall.OverAllHealthiesTransactionList

interface OnGetOverAllDebitTransactionsResponseListener {
    fun OnGetOverAllDebitResponseError(mobileMsg: String)
    fun onAuthFail()
    fun OnGetOveraLLDebitResponse(transactionList: List<OverAllHealthiesTransactionList>)
}
