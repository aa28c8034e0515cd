/*
 * Balance arrives as a String; errors and auth failure stay separate.
 */
package com.solreren.doc.callBacks

/**
 * Youth berry balance.
 */
interface OnGetYouthBErryBalance {
    fun onGetYouthBerryBalanceResponse(balance: String)
    fun onGetYouthBerryBalanceError(msg: String)
    fun onAuthFail()
}
