/*
 * Screen where the user enters a mobile number to request an SMS OTP. It creates and attaches an
 * AuthenticationPresenter and sends the trimmed number when the button is pressed. On success it
 * opens VerifyOTPActivity with that number. The presenter drives the blocking progress dialog
 * through showLoading and hideLoading, and errors appear as short toasts.
 */
package com.solreren.doc.ui.activities.login.requestOTP

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.solreren.doc.R
import com.solreren.doc.ui.activities.login.authentication.AuthenticationPresenter
import com.solreren.doc.ui.activities.login.verifyOTP.VerifyOTPActivity
import com.solreren.doc.ui.base.activity.AuthenticationBaseActivity
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.FirebaseEventsLogUtil

class RequestOtpActivity : AuthenticationBaseActivity(), RequestOTPView {
    private var loginPresenter: AuthenticationPresenter<RequestOTPView>? = null
    private var dialog: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activty_request_otp)
        loginPresenter = AuthenticationPresenter()
        // Attaching before any listener is set means the presenter already has a view when the
        // button is pressed.
        loginPresenter!!.onAttach(this)
        val mSv = findViewById<View>(R.id.scroll) as ScrollView?
        if (mSv != null) { // in case the layout has the ScrollView
            // Posting waits until after layout before scrolling, so the screen opens at the top
            // even if focus moved it.
            mSv.post {
                val mSv2 = findViewById<View>(R.id.scroll) as ScrollView?
                mSv2?.scrollTo(0, 0)
            }
        }
        (findViewById<View>(R.id.btnLogin) as Button).setOnClickListener {
            if (loginPresenter != null) {
                val edtIPhone =
                    findViewById<View>(R.id.edtMobNum) as EditText
                // Trimming drops leading and trailing characters up to a space, so "  98765 \n"
                // becomes "98765" before validation.
                loginPresenter!!.requestOTP(
                    edtIPhone.text.toString().trim { it <= ' ' },
                    Constants.OTP_TYPE_SMS
                )
            }
        }
        val ascan_card = findViewById<View>(R.id.txtEnroll) as TextView
        // Opens the enrollment enquiry page in whatever app handles ACTION_VIEW, then logs an
        // analytics event.
        ascan_card.setOnClickListener { view ->
            val launch_URl =
                "https://clinic-portal.example/enquiry"
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(launch_URl)
            startActivity(i)
            FirebaseEventsLogUtil.firebaseLogEvent(
                this@RequestOtpActivity,
                "enroll_for_membership"
            )
        }
    }

    override fun showLoading() {
        super.showLoading()
        // The dialog is kept so that hideLoading can dismiss it; it shows an empty title and a
        // fixed message.
        dialog = ProgressDialog.show(this, "", "Please Wait...")
    }

    override fun hideLoading() {
        super.hideLoading()
        if (dialog != null && dialog!!.isShowing) {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }
    }

    override fun onGetOTPResponse(mobile: String) {
        val intent = Intent(this, VerifyOTPActivity::class.java)
        val edtmobile = findViewById<View>(R.id.edtMobNum) as EditText
        // The number passed on is read again from the field and trimmed the same way as for the
        // request.
        intent.putExtra("mobile", edtmobile.text.toString().trim { it <= ' ' })
        startActivity(intent)
    }

    override fun onError(msg: String) {
        super.onError(msg)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

}
