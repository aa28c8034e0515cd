/*
 * Serves as a base activity for authentication screens, built on NewBaseActivity. It shows a
 * titled message dialog, hides the keyboard when a tap lands outside the focused field, and wraps
 * the context through ViewPump. Its AuthenticationView callbacks are empty so that subclasses
 * override only the ones they need.
 */
package com.solreren.doc.ui.base.activity

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.ui.activities.login.authentication.AuthenticationView
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment
import io.github.inflationx.viewpump.ViewPumpContextWrapper

open class AuthenticationBaseActivity : NewBaseActivity(), AuthenticationView {

    fun messageDialogue(title : String,msg :String)
    {
        // The dialog reads its text from the "TITLE" and "MSG" argument keys, so those names must
        // match what CommonMessageDialogFragment looks up.
        val messageDialogFragment = CommonMessageDialogFragment()
        val argument = Bundle()
        argument.putString("TITLE", title)
        argument.putString("MSG", msg)
        messageDialogFragment.arguments = argument
        if (supportFragmentManager != null) {
            messageDialogFragment.show(supportFragmentManager, "dialogFrag")
        }
    }


    override fun onCheckMobiSuccess(requestId: String,dialing_number: String) {

    }

    override fun onVerifyPINSuccess(isValidated: Boolean?) {

    }

    override fun onGetOTPResponse(mobile: String) {

    }

    // Hides the soft keyboard when a touch ends outside the focused EditText
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val v: View? = currentFocus
        // Focus is captured before the event is dispatched, so only taps that began while an
        // EditText had focus are checked, and ret keeps the normal dispatch result.
        val ret = super.dispatchTouchEvent(event)
        if (v is EditText) {
            val w: View = currentFocus ?: return ret
            val scrcoords = IntArray(2)
            w.getLocationOnScreen(scrcoords)
            // This maps raw screen coordinates into the view's parent space; for example, rawX
            // 500, left 20 and screen x 40 give x 480, which is then tested against left and
            // right.
            val x: Float = event.rawX + w.getLeft() - scrcoords.get(0)
            val y: Float = event.rawY + w.getTop() - scrcoords.get(1)
            if (event.action == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.right || y < w.top || y > w.bottom)) {
                val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(window.getCurrentFocus()!!.getWindowToken(), 0)
            }
        }
        return ret
    }

    override fun attachBaseContext(newBase: Context){
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onUserSuccessfullyLogin(body: Data) {
    }
}
