/*
 * initizlization fills the views from the model that getExtras stores, so getExtras has to run
 * first. With no "data" argument, both texts stay empty.
 */
package com.solreren.doc.ui.dialogFragments

import android.widget.ImageView
import android.widget.TextView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.common.InformativeDialogModel
import com.solreren.doc.ui.base.dialogFragment.BaseDialog

/**
 * Shows a longer text in full: the InformativeDialogModel under the "data" argument gives the
 * title and the text.
 */
class InformativeDialogFragment : BaseDialog() {

    private var informativeDialogModel: InformativeDialogModel? = null

    override fun getLayout(): Int {
        return R.layout.dialog_fragment_informative
    }

    override fun getExtras() {
        // This is null when there are no arguments or no "data" key.
        informativeDialogModel = arguments?.getParcelable("data")
    }

    override fun initizlization() {
        requireView().findViewById<TextView>(R.id.txtDialogTitle).text = informativeDialogModel?.title
        requireView().findViewById<TextView>(R.id.txtDialogDescription).text = informativeDialogModel?.description
        // The close icon only dismisses the dialog and reports nothing back.
        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }
    }
}
