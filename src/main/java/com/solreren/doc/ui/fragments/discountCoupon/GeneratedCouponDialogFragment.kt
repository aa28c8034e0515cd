/*
 * Dialog that shows a coupon code passed in the CODE argument, one character per TextView across
 * six boxes. onCreate reads the code and onViewCreated splits it into characters. onCreateDialog
 * and onResume give the window no title, a transparent background and a fixed width and height.
 */
package com.solreren.doc.ui.fragments.discountCoupon

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.solreren.doc.R

class GeneratedCouponDialogFragment: DialogFragment() {
    private var code: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires arguments. CODE is set by DiscountCouponDialogFragment before it shows this
        // dialog.
        code = arguments!!.getString("CODE")
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.dialog_generated_discount_code,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The code must have at least six characters, because indexes 0 to 5 are read directly,
        // and any extra characters are not shown. For example, "AB12CD" fills code1 to code6 with
        // A, B, 1, 2, C and D.
        val chars = code!!.toCharArray()
        requireView().findViewById<TextView>(R.id.code1)!!.text = chars[0].toString()
        requireView().findViewById<TextView>(R.id.code2)!!.text = chars[1].toString()
        requireView().findViewById<TextView>(R.id.code3)!!.text = chars[2].toString()
        requireView().findViewById<TextView>(R.id.code4)!!.text = chars[3].toString()
        requireView().findViewById<TextView>(R.id.code5)!!.text = chars[4].toString()
        requireView().findViewById<TextView>(R.id.code6)!!.text = chars[5].toString()

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable( ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onResume() {
        super.onResume()
        val width = resources.getDimensionPixelSize(R.dimen._270sdp)
        // Unlike the input dialog, the height is also fixed, taken from a second dimension
        // resource.
        val height = resources.getDimensionPixelSize(R.dimen._300sdp)
        dialog!!.window!!.setLayout(width, height)

    }

}
