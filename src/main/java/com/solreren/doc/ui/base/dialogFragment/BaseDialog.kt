package com.solreren.doc.ui.base.dialogFragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment

/**
 * Dialog built from a layout: getLayout names it, getExtras reads the arguments, and
 * initizlization fills the inflated view. The window has no title and a transparent background, so
 * the layout's own shape shows.
 */
abstract class BaseDialog : DialogFragment() {

    abstract fun getLayout(): Int

    abstract fun getExtras()

    abstract fun initizlization()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature has to be requested before the dialog's content is set.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getExtras()
        initizlization()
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
