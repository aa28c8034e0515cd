/*
 * Callback contract reporting loaded bank details, an authentication failure, or an error message.
 */
package com.solreren.doc.data.network.models.bankDetails

interface OnSetBankDetailsResponse {
    fun onSetBankDetails(bankdetails: BankDetailsData)
    fun onAuthFail()
    fun onError(errorMsg: String?)
}
