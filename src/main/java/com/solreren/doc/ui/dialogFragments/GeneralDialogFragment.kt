package com.solreren.doc.ui.dialogFragments

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.common.GeneralDialogData
import com.solreren.doc.ui.base.dialogFragment.BaseDialog
import com.solreren.doc.utils.Constants

/**
 * The callback gets the dialog itself, so the caller decides whether to dismiss it. Continue never
 * dismisses on its own. Re-created by the system, the dialog has no callback and closes at once.
 */
class GeneralDialogFragment(val onGeneralDialogContinueClick: ((dialog: BaseDialog, data: GeneralDialogData) -> Unit)? = null
) : BaseDialog() {

    private var generalDialogData: GeneralDialogData? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (onGeneralDialogContinueClick == null) dismiss()
    }

    override fun getLayout(): Int {
        return R.layout.dialog_fragment_general
    }

    override fun getExtras() {

        if (arguments != null) {
            generalDialogData = arguments?.getParcelable(Constants.BUNDLE_GENERAL_DIALOG_DATA)
        }
    }

    override fun initizlization() {

        // Without the bundle data, the layout's own texts stay in place.
        if (generalDialogData != null) {

            view!!.findViewById<TextView>(R.id.txtDialogTitle).text =
                generalDialogData?.title
            view!!.findViewById<TextView>(R.id.txtDialogDescription).text =
                generalDialogData?.description
            view!!.findViewById<Button>(R.id.txtContinue).text =
                generalDialogData?.buttonTitle

        }

        view!!.findViewById<ImageView>(R.id.imgClose).setOnClickListener {

            // Close only dismisses. The continue callback does not run.
            dialog?.dismiss()
        }

        view!!.findViewById<Button>(R.id.txtContinue).setOnClickListener {

            // Without bundle data the callback gets an empty GeneralDialogData, so Continue
            // still continues.
            onGeneralDialogContinueClick?.invoke(this, generalDialogData ?: GeneralDialogData())

        }
    }


}
