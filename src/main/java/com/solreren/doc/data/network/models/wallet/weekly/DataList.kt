package com.solreren.doc.data.network.models.wallet.weekly

import java.util.Date

/**
 * One booking in the week's wallet list; visit_unique_id and visit_id open its details.
 */
data class DataList(
    var visit_id: Int = 0,
    var visit_unique_id: String? = "",
    var clientName: String? = "",
    var transactionType: String? = "",
    var transactionDate: Date? = Date(),
    var totalAmount: String = "0"
)
