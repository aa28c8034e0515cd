package com.solreren.doc.callBacks

/**
 * Result of updating the doctor's bank details.
 */
interface OnBankDetailsUpdateResponse {
    fun onUpdateBankDetailsSuccess(message: String)
    fun onError(msg: String)
    fun onAuthFail()
}
