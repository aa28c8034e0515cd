/*
 * Balance arrives as a String; errors and auth failure are separate calls.
 */
package com.solreren.doc.callBacks

/**
 * Wallet balance.
 */
interface OnGetWalletBalance {
    fun onGetWalletBalanceResponse(balance: String)
    fun onGetWalletBalanceError(msg: String)
    fun onAuthFail()
}
