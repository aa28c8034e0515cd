package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.wallet.weekly.WeeklyWalletData

/**
 * Weekly wallet transactions, for this week or for a page of past weeks; auth failure comes through onError.
 */
interface OnGetWeeklyTransaction {
    fun onGetWeeklyTransactionResponse(data: WeeklyWalletData)
    fun onGetOverAllWeekWalletResponse(data: WeeklyWalletData, offset: String)
    fun onError(msg: String)
}
