package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.bankDetails.AccountHolderData

/**
 * Account holder name for a bank account; a name that cannot be resolved is reported apart from other errors.
 */
interface OnGetBankAccountHolderNameResponse {
    fun onGetAccountHolderData(accountHolderData: AccountHolderData)
    fun onAccoutNameResolutionFailed(mobileMsg: String)
    fun onError(msg: String)
    fun onAuthFail()
}
