package com.solreren.doc.callBacks

import com.google.gson.JsonElement

/**
 * Updated wallet balance; onAuthFail receives a message string.
 */
interface OnGetUpdatedWalletBalance {
    fun onGetUpdatedWalletBalanceResponse(data: JsonElement)
    fun onError(msg: String)
    fun onAuthFail(message: String)
}
