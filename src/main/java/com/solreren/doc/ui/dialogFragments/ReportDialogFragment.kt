/*
 * Shows the report layout as a BaseDialog and reads optional GeneralDialogData from its arguments
 * under the shared bundle key when BaseDialog asks for extras.
 */
package com.solreren.doc.ui.dialogFragments

import com.solreren.doc.R
import com.solreren.doc.data.network.models.common.GeneralDialogData
import com.solreren.doc.ui.base.dialogFragment.BaseDialog
import com.solreren.doc.utils.Constants

class ReportDialogFragment(val onGeneralDialogContinueClick: ((dialog: BaseDialog, data: GeneralDialogData) -> Unit)? = null
) : BaseDialog() {

    private var generalDialogData: GeneralDialogData? = null


    override fun getLayout(): Int {
        return R.layout.dialog_fragment_report
    }

    override fun getExtras() {

        if (arguments != null) {
            // getParcelable returns null when the key is absent, so the data stays null.
            generalDialogData = arguments?.getParcelable(Constants.BUNDLE_GENERAL_DIALOG_DATA)
        }
    }

    override fun initizlization() {


    }


}
