/*
 * Defines the one call a dialog fragment makes to submit bank details with a token.
 */
package com.solreren.doc.presenters.dialogFragmentPresenter

import com.solreren.doc.data.network.models.bankDetails.DoctorBankAccountDetails

interface HelloDocAppDialogFragmentPresenter {
    fun updateBankDetails(bankDetails: DoctorBankAccountDetails, token: String)
}
