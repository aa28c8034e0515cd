package com.solreren.doc.ui.base.dialogFragment

import com.solreren.doc.data.network.models.bankDetails.DoctorBankAccountDetails

/**
 * Results a dialog presenter delivers to its dialog. BaseDialogFragment gives every one an empty
 * default.
 */
interface DialogFragmentMVP {
    fun onError(mobileMsg: String)
    fun onAuthFail()
    fun onUpdateBankDetails(details: DoctorBankAccountDetails)
}
