/*
 * Success passes the BankDetailsData; failures come as an error message or a bare auth-failure
 * call.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.bankDetails.BankDetailsData

/**
 * The doctor's saved bank details.
 */
interface OnGetBankDetailsResponse {
    fun onGetBankDetails(details: BankDetailsData)
    fun onError(msg: String)
    fun onAuthFail()
}
