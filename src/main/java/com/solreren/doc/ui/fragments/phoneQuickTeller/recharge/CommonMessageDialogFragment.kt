/*
 * A dialog shows a title and message passed as the "TITLE" and "MSG" arguments, and its OK button
 * closes it.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.recharge

import android.widget.Button
import android.widget.TextView
import com.solreren.doc.R
import com.solreren.doc.ui.base.dialogFragment.BaseDialog

class CommonMessageDialogFragment : BaseDialog(){
    private var title:String? = null
    private var msg:String? = null

    override fun getExtras() {
        // arguments!! throws if the dialog was shown without a Bundle, and missing keys leave the
        // fields null.
        title = arguments!!.getString("TITLE")
        msg = arguments!!.getString("MSG")


    }

    override fun initizlization() {
        view!!.findViewById<TextView>(R.id.txtErrorTitle).text = title
        view!!.findViewById<TextView>(R.id.txtMsg).text = msg
        view!!.findViewById<Button>(R.id.txtOK).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_fragment_quickteller_success
    }


}
