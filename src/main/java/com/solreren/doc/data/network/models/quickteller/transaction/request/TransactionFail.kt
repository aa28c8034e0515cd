/*
 * Wraps one transaction request under data, which defaults to an all-empty request.
 */
package com.solreren.doc.data.network.models.quickteller.transaction.request

data class TransactionFail(
var data : TransactionRequest = TransactionRequest()
)
