/*
 * Lets the debit list adapter pass a tapped month's summary row to its host.
 */
package com.solreren.doc.ui.fragments.myHealthies.OverallDebit

import com.solreren.doc.data.network.models.myHealthies.oveverall.OverAllHealthiesTransactionList

interface OnMonthClickListener {
    fun onMonthClick(overAllHealthiesTransactionList: OverAllHealthiesTransactionList)
}
