/*
 * Confirms the mobile number passed in the "mobile" intent extra, either through a typed code or
 * through a phone call to a number the server returns. Button and keyboard actions go to an
 * AuthenticationPresenter attached in onCreate, and it replies through the VerifyOtpView
 * callbacks. onGetOTPResponse restarts the 20-second resend timer, onCheckMobiSuccess stores
 * requestId and dialing_number and then dials, and onUserSuccessfullyLogin saves the login data
 * and opens MainActivity. The call path depends on isCheckMobiPIN: it is set when the dial intent
 * starts, and the next ON_RESUME LifecycleEvent then triggers validateCallRequest. That result
 * reaches onVerifyPINSuccess.
 */
package com.solreren.doc.ui.activities.login.verifyOTP

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spanned
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.login.requestOTPModel.VeirfyOtp
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.activities.login.authentication.AuthenticationPresenter
import com.solreren.doc.ui.activities.login.authentication.AuthenticationView
import com.solreren.doc.ui.base.activity.AuthenticationBaseActivity
import com.solreren.doc.ui.fragments.WebFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.LifecycleEvent
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.PermissionManager
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Each view is looked up with findViewById every time it is used, and no view references are
 * cached.
 */
class VerifyOTPActivity : AuthenticationBaseActivity(), VerifyOtpView {
    /**
     * Created in onCreate; later calls use ?. so they do nothing if it is null.
     */
    private var loginPresenter: AuthenticationPresenter<AuthenticationView>? = null
    /**
     * Holds the last progress dialog opened by showLoading so that hideLoading can dismiss it.
     */
    private var dialog: ProgressDialog? = null
    private var mobile: String? = null
    /**
     * First assigned inside startTimer, so startTimer and onDestroy check isInitialized before
     * calling cancel.
     */
    lateinit var mTimer: CountDownTimer

    /**
     * Prepended to mobile in requestCall, so mobile is sent without a country prefix.
     */
    internal var countryCode = "+234"
    /**
     * Set by onCheckMobiSuccess and later passed to validateCallRequest when the activity resumes.
     */
    internal var requestId: String = ""
    internal var dialing_number: String = ""
    /**
     * True only from the start of the dial intent until the result of the PIN check;
     * onLifecycleEvent unwraps it with !!.
     */
    internal var isCheckMobiPIN: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_otp)

        // Later code unwraps this with !!, so the launching intent must supply the extra.
        mobile = intent.getStringExtra("mobile")

        loginPresenter = AuthenticationPresenter()
        // Must come before any presenter call so that its responses reach this view.
        loginPresenter!!.onAttach(this)

        findViewById<TextView>(R.id.txtmobileno)?.text = mobile

        // Posting delays the scroll until after layout, so scrollTo(0, 0) works on measured
        // content.
        findViewById<ScrollView>(R.id.scroll)?.post {
            findViewById<ScrollView>(R.id.scroll)?.scrollTo(0, 0)
        }

        // The CALL button places the call only if CALL_PHONE is already granted; otherwise it
        // requests the permission, and onRequestPermissionsResult continues from there.
        findViewById<Button>(R.id.btnOTPMissedCall)?.setOnClickListener {
            val message = "\nGive us a missed call to verify your number. Completely FREE of cost!\n" +
                    "\nStep 1: Please initiate a call from $mobile by pressing the Call button." +
                    "\n\nStep 2: If you do not hear the missed call ring, please disconnect the call after 15-20 seconds and come back to the app to get verified."

            val dialog = AlertDialog.Builder(this)
                    .setTitle("Not receiving OTP SMS?")
                    .setMessage(message)
                    .setPositiveButton("CALL") { dialog, _ ->
                        dialog.dismiss()
                        if (checkPermission(Manifest.permission.CALL_PHONE)) {
                            requestCall()
                        } else {
                            requestSpecifiedPermissions(arrayOf(Manifest.permission.CALL_PHONE), PermissionManager.CALL_PHONE_PERMISSION_RC)
                        }
                    }
                    .setNegativeButton("CANCEL", null)

            dialog.show()
            // Logged when the dialog opens, whether or not the user then presses CALL.
            FirebaseEventsLogUtil.firebaseLogEvent(this, "verify_by_call")
        }

        findViewById<TextView>(R.id.btnGetOTPOnCall)!!.setOnClickListener {
            // Asks for a voice-delivered code; success arrives in onGetOTPResponse.
            loginPresenter?.requestOTP(mobile!!, Constants.OTP_TYPE_VOICE)
        }

        findViewById<ImageView>(R.id.imgBack)!!.setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.btnVerify)!!.setOnClickListener {
            verifyOTP()
        }

        // Returning false leaves the keyboard's default Done handling in place.
        findViewById<EditText>(R.id.edtOTP)!!.setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_DONE)
                verifyOTP()

            false
        }

        findViewById<TextView>(R.id.txtResend)!!.setOnClickListener {
            // The label text works as the enable switch: while it reads "Resend in N sec", taps
            // are ignored, and only the "Resend OTP" text set by onFinish matches.
            if (findViewById<TextView>(R.id.txtResend)!!.text.toString().toLowerCase(Locale.getDefault()) == "resend otp") {
                loginPresenter?.requestOTP(mobile!!, Constants.OTP_TYPE_SMS)
                FirebaseEventsLogUtil.firebaseLogEvent(this, "resend_otp")
            }
        }

        // Starting the timer here blocks resending for the first 20 seconds.
        startTimer()

        // privacy policy
        val ss = SpannableString(this.getString(R.string.termsandConditions_login))

        // Replaces the content of R.id.root with a WebFragment and adds it to the back stack, so
        // Back returns to this screen.
        val privacyPolicyClick = object : ClickableSpan() {
            override fun onClick(textView: View) {
                try {
                    supportFragmentManager?.beginTransaction()?.replace(R.id.root,
                            WebFragment.getInstance("http://cdn.example/webviews-v1.0/privacy-policys.html", "Privacy Policy"))?.addToBackStack(null)?.commit()
                } catch (e: ActivityNotFoundException) {
                    Logger.log("Error - ${e.message}")
                }
            }
        }

        try {
            // The end index is exclusive, so the span covers characters 39 to 52; if the string
            // resource is shorter than 53 characters, setSpan throws, the catch below logs it, and
            // the text shows without a link.
            ss.setSpan(privacyPolicyClick, 39, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)),
                    39, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        } catch (e: Exception) {
            Logger.log("Error - ${e.message}")
        }

        findViewById<TextView>(R.id.txt_terms_condition_login)!!.text = ss
        // Without LinkMovementMethod, the ClickableSpan receives no taps.
        findViewById<TextView>(R.id.txt_terms_condition_login)!!.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun verifyOTP() {
        // The emptiness check is made on the untrimmed text, so input made only of whitespace is
        // sent as an empty code after trimming.
        if (findViewById<EditText>(R.id.edtOTP)!!.text.toString().isNotEmpty()) {
            val otp = VeirfyOtp()
            otp.otp = findViewById<EditText>(R.id.edtOTP)?.text.toString().trim { it <= ' ' }
            otp.mobile = mobile!!
            // "otp" marks the typed-code path, while onVerifyPINSuccess sends "cli" with an empty
            // code through the same verifyOtp call.
            otp.type = "otp"
            loginPresenter?.verifyOtp(otp)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The dialog button and makeACall both use this request code, and on a grant both lead to
        // requestCall, which asks the presenter for a new call session.
        if (requestCode == PermissionManager.CALL_PHONE_PERMISSION_RC) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCall()
            } else {
                Toast.makeText(this, "We require this permission to verify your number!", Toast.LENGTH_LONG).show()
            }
        }
    }

    // Service call for MobiPIN
    fun requestCall() {
        // With the default countryCode, mobile is sent as "+234" followed by its digits.
        loginPresenter?.requestCall(countryCode + mobile, "cli", "android")
    }

    /**
     * Called by the presenter after requestCall succeeds.
     */
    override fun onCheckMobiSuccess(requestId: String, dialing_number: String) {

        this.requestId = requestId
        this.dialing_number = dialing_number
        makeACall()
    }

    private fun makeACall() {
        if (checkPermission(Manifest.permission.CALL_PHONE)) {
            // Set before the dialer opens, so returning to the app sends ON_RESUME and starts
            // validation in onLifecycleEvent.
            isCheckMobiPIN = true
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialing_number))
            startActivity(intent)
        } else {
            requestSpecifiedPermissions(arrayOf(Manifest.permission.CALL_PHONE), PermissionManager.CALL_PHONE_PERMISSION_RC)
        }
    }

    override fun onVerifyPINSuccess(isValidated: Boolean?) {
        // A null isValidated throws here because of !!.
        if (isValidated!!) {
            val otp = VeirfyOtp()
            // An empty code with type "cli" sends the call-based check through the same verifyOtp
            // flow as typed codes; success ends in onUserSuccessfullyLogin.
            otp.otp = ""
            otp.mobile = mobile!!
            otp.type = "cli"
            loginPresenter?.verifyOtp(otp)
        } else {
            isCheckMobiPIN = false
            AppUtils.showToast(this, "Number not validated. Please try calling again.")
        }
    }

    override fun onUserSuccessfullyLogin(body: Data) {
        super.onUserSuccessfullyLogin(body)
        // Cleared so that later resumes do not validate the call again.
        isCheckMobiPIN = false
        // The whole Data object is stored as JSON, and the token is also stored on its own under
        // "TOKEN".
        Pref.putString("LOGIN_DATA", Gson().toJson(body))
        Pref.putString("TOKEN", body.token)

        val homeIntent = Intent(this, MainActivity::class.java)
        // Clearing the task means Back from MainActivity does not return to the login screens.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(homeIntent)
    }

    override fun onGetOTPResponse(mobile: String) {
        super.onGetOTPResponse(mobile)
        Logger.log("otp sent to $mobile")
        messageDialogue("Message", mobile)
        startTimer()
        // Removing the background and hiding the voice option makes resend look disabled until
        // onFinish restores them.
        findViewById<TextView>(R.id.txtResend)!!.setBackgroundResource(0)
        findViewById<TextView>(R.id.btnGetOTPOnCall)!!.visibility = View.GONE
    }

    private fun startTimer() {
        // Cancelling the previous timer keeps two timers from writing to txtResend.
        if (this::mTimer.isInitialized) mTimer.cancel()
        // 20,000 ms with a 1,000 ms tick; onTick shows whole seconds rounded down, so 19,400 ms
        // shows "Resend in 19 sec".
        mTimer = object : CountDownTimer(20 * 1000.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                var sec = (millisUntilFinished / 1000)

                findViewById<TextView>(R.id.txtResend)!!.text = "Resend in $sec sec"
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.btnGetOTPOnCall)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.txtResend)!!.setBackgroundResource(R.drawable.rounded_rect_bg)
                findViewById<TextView>(R.id.txtResend)!!.text = "Resend OTP"
                findViewById<TextView>(R.id.txtResend)!!.setTextColor(Color.parseColor("#223254"))
            }
        }
        mTimer.start()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // After the base handling, the message is shown in a dialog.
        messageDialogue("Message", msg)
    }

    override fun showLoading() {
        super.showLoading()
        // Each call opens a new dialog and overwrites the reference; it is cancelable, so the user
        // can close it.
        dialog = ProgressDialog.show(this, "", "Please Wait...")
        dialog?.setCancelable(true)
    }

    override fun hideLoading() {
        super.hideLoading()
        // Only the most recently stored dialog is dismissed.
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
    }

    override fun onDestroy() {
        // Cancelled so that ticks do not reach the views of a destroyed activity.
        if (this::mTimer.isInitialized) mTimer.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        Logger.log("onPause: VerifyOTPActivity")
    }

    override fun onResume() {
        super.onResume()
        Logger.log("onResume: VerifyOTPActivity")
    }

    override fun onStart() {
        super.onStart()
        // Registration here and unregistration in onStop limit event delivery to the time the
        // activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        when (lifecycleEvent.eventStatus) {
            Lifecycle.Event.ON_PAUSE ->
                Logger.log("Event LC - ON_PAUSE ${isCheckMobiPIN!!}")
            Lifecycle.Event.ON_RESUME -> {
                Logger.log("Event LC - ON_RESUME ${isCheckMobiPIN!!}")
                if (isCheckMobiPIN!!) {

                    // service call for validate latest mobiPIN
                    loginPresenter?.validateCallRequest(requestId)
                }
            }
            else -> {}
        }
    }
}
