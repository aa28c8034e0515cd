package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.quickteller.HeathiesCompleteTransactionResponse

/**
 * Reports the result of completing a transaction; auth failure has its own callback, separate from
 * other failures.
 */
interface OnHealthiesCompleteTransactionListener {
    fun onSuccess(heathiesCompleteTransactionResponse: HeathiesCompleteTransactionResponse)
    fun onFailed(mobileMsg: String)
    fun onAuthFail()
}
