/*
 * Wraps a mutable list of biller details that starts empty by default.
 */
package com.solreren.doc.data.network.models.quickteller.recentTransaction

import com.solreren.doc.data.network.models.quickteller.BillersDetailsModel

data class SPRecentTransactionModel(
    var list : MutableList<BillersDetailsModel> = arrayListOf()
)
