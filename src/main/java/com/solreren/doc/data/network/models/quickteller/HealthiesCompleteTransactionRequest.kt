/*
 * Collects a request reference, a status, a transaction request and an id for completing a
 * transaction. The properties are internal, so code outside the module sets them only through the
 * setters. Defaults are empty strings and a fresh TransactionRequest, so nothing is null.
 */
package com.solreren.doc.data.network.models.quickteller

import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest

class HealthiesCompleteTransactionRequest {
    internal var requestReference: String = ""
    internal var transactionStatus: String = ""
    internal var transactionRequest: TransactionRequest = TransactionRequest()
    internal var transactionId: String = ""

    fun setRequestReference(requestReference: String) {
        this.requestReference = requestReference
    }

    fun setTransactionStatus(transactionStatus: String) {
        this.transactionStatus = transactionStatus
    }

    /**
     * Replaces the default TransactionRequest created at construction with the given one.
     */
    fun setResponseData(responseData: TransactionRequest) {
        this.transactionRequest = responseData
    }

    fun setTransactionId(transactionId: String) {
        this.transactionId = transactionId
    }

}
