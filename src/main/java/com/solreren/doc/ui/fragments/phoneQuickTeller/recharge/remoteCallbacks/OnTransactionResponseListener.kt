/*
 * Receives a transaction result: data on success, a message on failure, or a separate signal for
 * authentication failure.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.remoteCallbacks

import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionData

interface OnTransactionResponseListener {
    fun onTransactionSuccessResponse(data: TransactionData)
    fun onTransactionFailureResponse(msg: String)
    fun onAuthFail()
}
