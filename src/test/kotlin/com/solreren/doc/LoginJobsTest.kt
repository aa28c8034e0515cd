package com.solreren.doc

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.activities.login.verifyOTP.VerifyOTPActivity
import com.solreren.doc.ui.activities.splash.SplashActivity
import com.solreren.doc.ui.fragments.WebFragment
import com.tramsun.libs.prefcompat.Pref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** Jobs 1-7 of shared/jobs.md: log in, verify, enrol link, privacy policy, log out, auth fail, stored token. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    private val mobile = "8031234567"

    @Before
    fun setUp() = Stub.reset().let { }

    private fun splash(): SplashActivity {
        val a = launch(SplashActivity::class.java).get()
        Stub.waitFor("the phone form") { a.findViewById<android.view.View>(R.id.rlRequestOTP).visibility == android.view.View.VISIBLE }
        return a
    }

    private fun nextStarted(from: Activity, what: String): Intent {
        var next: Intent? = null
        Stub.waitFor(what) { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** The text of the message dialog the screen shows (messageDialogue puts it under "MSG"). */
    private fun dialogMessage(a: AppCompatActivity): String? =
        a.supportFragmentManager.findFragmentByTag("dialogFrag")?.arguments?.getString("MSG")

    private fun requestOtp(number: String): SplashActivity = splash().apply {
        findViewById<EditText>(R.id.edtMobNum).setText(number)
        findViewById<Button>(R.id.btnLogin).performClick()
    }

    private fun verifyScreen(): VerifyOTPActivity {
        val splash = requestOtp(mobile)
        val intent = nextStarted(splash, "VerifyOTPActivity")
        assertEquals(VerifyOTPActivity::class.java.name, intent.component!!.className)
        return launch(VerifyOTPActivity::class.java, intent).get()
    }

    @Test
    fun job1_logInWithPhoneOtp() {
        val verify = verifyScreen()
        verify.findViewById<EditText>(R.id.edtOTP).setText(Stub.lastOtp(mobile))
        verify.findViewById<Button>(R.id.btnVerify).performClick()
        val home = nextStarted(verify, "MainActivity")
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertTrue(Pref.getString("TOKEN", null)!!.isNotEmpty())
        assertTrue(Pref.getString("LOGIN_DATA", null)!!.contains(mobile))
    }

    @Test
    fun job1_wrongOtpShowsTheServersMessageAndStaysLoggedOut() {
        val verify = verifyScreen()
        verify.findViewById<EditText>(R.id.edtOTP).setText("0000")
        verify.findViewById<Button>(R.id.btnVerify).performClick()
        Stub.waitFor("error dialog") { dialogMessage(verify) != null }
        assertEquals("Invalid OTP", dialogMessage(verify))
        assertNull(Pref.getString("TOKEN", null))
    }

    @Test
    fun job1_emptyOrShortNumberIsRefusedBeforeAnyRequest() {
        val empty = requestOtp("")
        Stub.waitFor("error dialog") { dialogMessage(empty) != null }
        assertEquals("Please enter mobile number", dialogMessage(empty))
        val short = requestOtp("12345")
        Stub.waitFor("error dialog") { dialogMessage(short) != null }
        assertEquals("Please enter valid mobile number", dialogMessage(short))
        assertTrue(Stub.requests().none { "HD_" in it })
    }

    @Test
    fun job1_otpOnCallRequestsAVoiceOtp() {
        val verify = verifyScreen()
        verify.findViewById<TextView>(R.id.btnGetOTPOnCall).performClick()
        Stub.waitFor("voice OTP") { Stub.requests().any { "voice" in it } }
    }

    @Test
    fun job2_verifyByMissedCall() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val controller = launch(VerifyOTPActivity::class.java, nextStarted(requestOtp(mobile), "verify"))
        val verify = controller.get()
        verify.findViewById<Button>(R.id.btnOTPMissedCall).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val call = nextStarted(verify, "the call to CheckMobi's number")
        assertEquals(Intent.ACTION_CALL, call.action)
        Stub.post("/checkmobi/v1/_missed-call", """{"from":"+234$mobile","to":"${call.data!!.schemeSpecificPart}"}""")
        // back from the dialer: the process lifecycle reports ON_PAUSE (after its delay), then ON_RESUME
        controller.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.resume()
        val home = nextStarted(verify, "MainActivity")
        assertEquals(MainActivity::class.java.name, home.component!!.className)
    }

    @Test
    fun job3_enrolOpensTheBrowser() {
        val s = splash()
        s.findViewById<TextView>(R.id.txtEnroll).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(s).nextStartedActivity.action)
    }

    @Test
    fun job4_privacyPolicyOpensWebFragment() {
        val s = splash()
        val text = s.findViewById<TextView>(R.id.txt_terms_condition_login).text as android.text.Spanned
        text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java)[0].onClick(s.findViewById(R.id.txt_terms_condition_login))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(s.supportFragmentManager.findFragmentById(R.id.root) is WebFragment)
    }
}
