/*
 * Past transaction with its nested User. Both are data classes with value-based equals and copy,
 * and transactionDate defaults to the moment of construction.
 */
package com.solreren.doc.data.network.models.quickteller

import java.util.Calendar

data class RecentTransactionModel(
    val transactionId: String = "",
    var user: User? = null,
    var transactionDate: Calendar? = Calendar.getInstance(),
    var specificAmount: String? = null,
    var specificNumber: String? = null
) {
    data class User(
        var id: String = "",
        var name: String = "",
        var code: String = "",
        var number: String = ""
    )
}
