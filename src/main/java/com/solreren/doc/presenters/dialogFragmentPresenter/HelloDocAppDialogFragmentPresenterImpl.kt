/*
 * Forwards a bank-details update from a dialog fragment to an interactor and passes itself as the
 * callback. Error and auth-failure results go straight back to the fragment's view, while a
 * success result goes nowhere.
 */
package com.solreren.doc.presenters.dialogFragmentPresenter

import com.solreren.doc.callBacks.OnBankDetailsUpdateResponse
import com.solreren.doc.data.network.models.bankDetails.DoctorBankAccountDetails
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.dialogFragment.DialogFragmentMVP

class HelloDocAppDialogFragmentPresenterImpl(
    private val dialogFragmentMVP: DialogFragmentMVP
) : HelloDocAppDialogFragmentPresenter, OnBankDetailsUpdateResponse {

    /**
     * Each presenter builds its own interactor instead of receiving one.
     */
    private val doctorAppInteractor = DoctorAppnInteractorImpl()

    override fun updateBankDetails(bankDetails: DoctorBankAccountDetails, token: String) {
        // The outcome comes back through this object's callback methods below.
        doctorAppInteractor.updateBankDetails(bankDetails, token, this)
    }

    override fun onError(mobileMsg: String) {
        dialogFragmentMVP.onError(mobileMsg)
    }

    override fun onAuthFail() {
        dialogFragmentMVP.onAuthFail()
    }

    override fun onUpdateBankDetailsSuccess(message: String) {
        // Nothing is done with a successful update here.
    }
}
