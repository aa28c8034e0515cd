/*
 * Shows a dialog where the user types a diagnostic test name. The close icon dismisses it. Submit
 * trims the text, refuses an empty entry with a toast, and otherwise wraps the text in a
 * Diagnostic and hands it, together with this dialog, to onClick. Submitting does not dismiss the
 * dialog, so closing it after a valid entry is up to the callback, through the BaseDialog it
 * receives.
 */
package com.solreren.doc.ui.dialogFragments.consultation

import android.widget.Button
import android.widget.EditText
import android.os.Bundle
import android.widget.ImageView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse
import com.solreren.doc.ui.base.dialogFragment.BaseDialog
import com.solreren.doc.utils.AppUtils

class AddDiagnosticTestDialogFragment(val onClick: ((BaseDialog, ConsultationAppointmentDetailsResponse.Data.Consultation.Diagnostic) -> Unit)? = null) :
    BaseDialog() {

    /** Re-created by the system, the dialog has no onClick and closes at once. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (onClick == null) dismiss()
    }

    override fun getLayout(): Int {
        return R.layout.dialog_fragment_add_diagnostic_test
    }

    override fun getExtras() {
    }

    override fun initizlization() {
        getView()!!.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            this.dismiss()
        }

        getView()!!.findViewById<Button>(R.id.txtSubmit).setOnClickListener {
            onSubmitClick()
        }
    }


    private fun onSubmitClick() {

        // Trimming makes an entry of only spaces count as empty, so it is refused below.
        val diagnosticTest: String =
            getView()!!.findViewById<EditText>(R.id.edtDiagnosticTest).text.toString().trim()


        if (diagnosticTest.isEmpty()) {
            AppUtils.showToast(context, "Enter Diagnostic test name")
            return
        }

        onClick?.invoke(this, ConsultationAppointmentDetailsResponse.Data.Consultation.Diagnostic(diagnosticTest))
    }


}
