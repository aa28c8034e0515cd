/*
 * Reports one of three outcomes: a parsed transaction-initiation response, a failure message, or
 * an authentication failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.quickteller.HeathiesInitiateTransactionResponse

interface OnHealthiesInitiateTransactionListener {
    fun onSuccess(heathiesInitiateTransactionResponse: HeathiesInitiateTransactionResponse)
    fun onFailed(mobileMsg: String)
    fun onAuthFail()
}
