package com.solreren.doc.ui.base.dialogFragment

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.solreren.doc.data.network.models.bankDetails.DoctorBankAccountDetails
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment

/**
 * Base for dialogs that take results from a dialog presenter. Every result does nothing until a
 * subclass overrides it.
 */
open class BaseDialogFragment : DialogFragment(), DialogFragmentMVP {

    override fun onError(mobileMsg: String) {
    }

    override fun onAuthFail() {
    }

    override fun onUpdateBankDetails(details: DoctorBankAccountDetails) {
    }

    /**
     * Title and text travel to the message dialog under the TITLE and MSG argument keys.
     */
    fun showMsg(title: String, msg: String) {
        val messageDialogFragment = CommonMessageDialogFragment()
        val argument = Bundle()
        argument.putString("TITLE", title)
        argument.putString("MSG", msg)
        messageDialogFragment.arguments = argument
        if (fragmentManager != null) {
            messageDialogFragment.show(fragmentManager!!, "dialogFrag")
        }
    }
}
