/*
 * Describes a transaction as string fields plus extra request and response params; every string
 * defaults to empty.
 */
package com.solreren.doc.data.network.models.quickteller.transaction.request

import com.solreren.doc.data.network.models.quickteller.transaction.OtherParams

/**
 * Every parameter has a default, so TransactionRequest() builds an empty request, which
 * TransactionFail uses.
 */
data class TransactionRequest(
    var type: String = "",
    var transaction_type : String = "",
    var healthies : String = "",
    var description : String = "",
    var mobile : String = "",
    var other_param : OtherParams = OtherParams()
)
