/*
 * Shows a dialog for editing the account number and bank name held in a DoctorBankAccountDetails
 * object, and fills both fields from that object when the view is created. Tapping update writes
 * the edited text back into the same object and passes it, with the stored token, to a
 * dialog-fragment presenter built around this fragment. The result arrives through
 * onUpdateBankDetails, onError or onAuthFail, and each of them closes the progress dialog shown on
 * tap.
 */
package com.solreren.doc.ui.fragments.bankDetails

import android.app.Dialog
import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText

import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.bankDetails.DoctorBankAccountDetails
import com.solreren.doc.presenters.dialogFragmentPresenter.HelloDocAppDialogFragmentPresenterImpl
import com.solreren.doc.ui.base.dialogFragment.BaseDialogFragment

class BankDetailsDialogFragment : BaseDialogFragment() {

    /**
     * Set only through setBankDetails; while it is null the fields start empty.
     */
    private var bankDetails: DoctorBankAccountDetails? = null

    /**
     * Progress dialog shown while an update is pending; the result callbacks dismiss it if it is
     * still showing.
     */
    private var dialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_bankaccount, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature has to be requested before the dialog's content is set, which is why
        // this is done while the dialog is being created.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (bankDetails != null) {
            requireView().findViewById<EditText>(R.id.edtAccNum).setText(bankDetails!!.account_number.toString())
            requireView().findViewById<EditText>(R.id.edtBankName).setText(bankDetails!!.account_name.toString())
        }

        // The update sends the object passed to setBankDetails, with the two fields' text written
        // into it, so setBankDetails must have been called before this button is tapped.
        requireView().findViewById<Button>(R.id.btnUpdateBankDetails).setOnClickListener {
            // show loader
            dialog = ProgressDialog.show(activity, "", "Please Wait...")

            // The object given to setBankDetails is changed in place, so any caller holding that
            // reference sees the edited values even before the server answers.
            bankDetails!!.account_number = requireView().findViewById<EditText>(R.id.edtAccNum).text.toString()
            bankDetails!!.account_name = requireView().findViewById<EditText>(R.id.edtBankName).text.toString()
            val token = Pref.getString("TOKEN")
            HelloDocAppDialogFragmentPresenterImpl(this).updateBankDetails(bankDetails!!, token)
        }
    }

    override fun onResume() {
        super.onResume()

        // The size is set in onResume because the dialog window exists by then; the width and
        // height come from the _270sdp and _450sdp dimension resources.
        val width = resources.getDimensionPixelSize(R.dimen._270sdp)
        val height = resources.getDimensionPixelSize(R.dimen._450sdp)
        getDialog()?.window!!.setLayout(width, height)
    }

    fun setBankDetails(bankDetails: DoctorBankAccountDetails) {
        this.bankDetails = bankDetails
    }

    override fun onUpdateBankDetails(details: DoctorBankAccountDetails) {
        super.onUpdateBankDetails(details)

        // hide loader
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }

        // Only success closes this dialog; after an error or auth failure it stays open with the
        // user's edits.
        dismiss()

        // The message needs a host activity, so it is shown only while the fragment is still
        // attached.
        if (activity != null) {
            showMsg("Success", "Bank details updated")
        }
    }

    override fun onError(mobileMsg: String) {
        super.onError(mobileMsg)

        // hide loader
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }

        if (activity != null) {
            showMsg("Message", mobileMsg)
        }
    }

    override fun onAuthFail() {
        super.onAuthFail()

        // hide loader
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }

    }
}
