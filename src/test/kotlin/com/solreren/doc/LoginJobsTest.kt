/*
 * Robolectric tests that drive the login screens against Stub and check what the app stores in
 * Pref under TOKEN and LOGIN_DATA, and which requests Stub has logged. The usual path is the
 * splash phone form, then VerifyOTPActivity, then MainActivity. Robolectric only records an
 * activity start, so each next screen is built by launch from the intent that nextStarted returns.
 * The helpers chain: splashScreen waits for the form, requestOtp types a number and taps login,
 * and verifyScreen opens the OTP screen from what the splash started. setUp resets Stub before
 * every test and tearDown calls Stub.settle after it.
 */
package com.solreren.doc

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.freshchat.consumer.sdk.Freshchat
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.activities.login.verifyOTP.VerifyOTPActivity
import com.solreren.doc.ui.activities.splash.SplashActivity
import com.solreren.doc.ui.fragments.WebFragment
import com.tramsun.libs.prefcompat.Pref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Jobs 1-7 of shared/jobs.md: log in, verify by missed call, enrol link, privacy policy, log out, auth fail, stored token. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * The number typed on the form, used to fetch the OTP Stub issued and expected inside the
     * stored LOGIN_DATA.
     */
    private val mobile = "8031234567"

    @Before
    fun setUp() = Stub.reset().let { }

    /** Lets in the answers still on their way while this test's screens are there to take them. */
    @After
    fun tearDown() = Stub.settle()

    /**
     * Waits until rlRequestOTP is VISIBLE, so nothing is typed into the form before the splash
     * shows it.
     */
    private fun splashScreen(): ActivityController<SplashActivity> = launch(SplashActivity::class.java).also { c ->
        Stub.waitFor("the phone form") { c.get().findViewById<android.view.View>(R.id.rlRequestOTP).visibility == android.view.View.VISIBLE }
    }

    private fun splash(): SplashActivity = splashScreen().get()

    /**
     * Takes an existing controller as an option, so job2 can keep its splash and pause it later.
     * Otherwise it opens a fresh splash.
     */
    private fun requestOtp(number: String, screen: ActivityController<SplashActivity> = splashScreen()): SplashActivity = screen.get().apply {
        findViewById<EditText>(R.id.edtMobNum).setText(number)
        findViewById<Button>(R.id.btnLogin).performClick()
    }

    private fun verifyScreen(): VerifyOTPActivity {
        val splash = requestOtp(mobile)
        // The splash only records the start, so the OTP screen is built here from the intent it
        // started.
        return launch(VerifyOTPActivity::class.java, nextStarted(splash, VerifyOTPActivity::class.java)).get()
    }

    @Test
    fun job1_logInWithPhoneOtp() {
        val verify = verifyScreen()
        // Stub.lastOtp gives the code Stub issued for this number, so this is the correct OTP.
        verify.findViewById<EditText>(R.id.edtOTP).setText(Stub.lastOtp(mobile))
        verify.findViewById<Button>(R.id.btnVerify).performClick()
        nextStarted(verify, MainActivity::class.java)
        // The !! fails the test if no token was stored. The next line checks that the stored login
        // data names the number.
        assertTrue(Pref.getString("TOKEN", null)!!.isNotEmpty())
        assertTrue(Pref.getString("LOGIN_DATA", null)!!.contains(mobile))
    }

    @Test
    fun job1_wrongOtpShowsTheServersMessageAndStaysLoggedOut() {
        val verify = verifyScreen()
        verify.findViewById<EditText>(R.id.edtOTP).setText("0000")
        verify.findViewById<Button>(R.id.btnVerify).performClick()
        Stub.waitFor("error dialog") { dialogMessage(verify) != null }
        assertEquals("Invalid OTP. Please check and try again.", dialogMessage(verify))
        // A refused OTP must leave TOKEN unset.
        assertNull(Pref.getString("TOKEN", null))
    }

    @Test
    fun job1_emptyOrShortNumberIsRefusedBeforeAnyRequest() {
        // Two separate splash screens give two separate checks: an empty number gets one message
        // and five digits get another.
        val empty = requestOtp("")
        Stub.waitFor("error dialog") { dialogMessage(empty) != null }
        assertEquals("Please enter mobile number", dialogMessage(empty))
        val short = requestOtp("12345")
        Stub.waitFor("error dialog") { dialogMessage(short) != null }
        assertEquals("Please enter valid mobile number", dialogMessage(short))
        // No logged request contains HD_, so both numbers were refused on the device and never
        // reached Stub.
        assertTrue(Stub.requests().none { "HD_" in it })
    }

    @Test
    fun job1_otpOnCallRequestsAVoiceOtp() {
        val verify = verifyScreen()
        verify.findViewById<TextView>(R.id.btnGetOTPOnCall).performClick()
        // The test passes once any logged request contains "voice".
        Stub.waitFor("voice OTP") { Stub.requests().any { "voice" in it } }
    }

    /**
     * Native graphics: in Robolectric's default the scroll bars' fade (a native Interpolator) never ends once they
     * show, and frames then run for ever. The test's own sandbox also keeps ProcessLifecycleOwner, which the startup
     * provider binds to this test's application, from the other tests.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun job2_verifyByMissedCallOnlyOnceTheCallIsMade() {
        // the manifest's startup provider, which starts ProcessLifecycleOwner on a device (Robolectric starts none)
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.solreren.doc.androidx-startup")
        // Granting CALL_PHONE lets the screen start its ACTION_CALL without asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val splash = splashScreen()
        val controller = launch(VerifyOTPActivity::class.java, nextStarted(requestOtp(mobile, splash), VerifyOTPActivity::class.java))
        splash.pause().stop() // as on a device, the screen underneath
        val verify = controller.get()
        /** Presses the missed-call button, calls the number CheckMobi gives and comes back from the dialer. */
        fun callAndComeBack(ring: Boolean) {
            verify.findViewById<Button>(R.id.btnOTPMissedCall).performClick()
            pressYes()
            // The call's data is a tel: URI, so its scheme-specific part is the number that was
            // dialled. The posted missed call names it as "to".
            val call = nextStarted(verify, "the call to CheckMobi's number") { it.action == Intent.ACTION_CALL }
            if (ring) Stub.post("/checkmobi/v1/_missed-call", """{"from":"+234$mobile","to":"${call.data!!.schemeSpecificPart}"}""")
            // the process goes to the background (after ProcessLifecycleOwner's delay) and comes back
            controller.pause().stop()
            // One second of main-looper time covers ProcessLifecycleOwner's delay, so the app is
            // seen going to the background before it resumes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            controller.restart().resume()
        }
        // The first round makes no call, so a refusal and no token are expected. The second round
        // posts the call, so the token and MainActivity are expected.
        callAndComeBack(ring = false)
        Stub.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Number not validated. Please try calling again." }
        assertNull(Pref.getString("TOKEN", null))
        callAndComeBack(ring = true)
        nextStarted(verify, MainActivity::class.java)
        assertTrue(Pref.getString("TOKEN", null)!!.isNotEmpty())
    }

    @Test
    fun job7_storedTokenStartsIntoMainActivityAndItsStartUpCalls() {
        storeLogin()
        // a chat held before: the chat SDK keeps the user's restore id, which the start saves on the server
        Freshchat.getInstance(RuntimeEnvironment.getApplication()).identifyUser(mobile, null)
        val splash = launch(SplashActivity::class.java).get()
        val main = launch(MainActivity::class.java, nextStarted(splash, MainActivity::class.java)).get()
        val startUp = listOf("HD_getProfile", "HD_updateFcm", "HD_unreadNotificationCount", "HD_appVersion", "HD_getBannerUrl",
            "HD_dashboard", "HD_updateFreshChatId")
        // All seven calls must appear in the log, in any order and alongside other requests.
        Stub.waitFor("the start-up calls") { startUp.all { call -> Stub.requests().any { call in it } } }
        assertTrue(!main.isFinishing)
    }

    @Test
    fun job5_logOutFromTheDrawerEndsTheTokenAndReturnsToSplash() {
        storeLogin()
        val token = Pref.getString("TOKEN", null)!!
        val chat = Freshchat.getInstance(RuntimeEnvironment.getApplication()).apply { identifyUser(mobile, null) }
        val main = launch(MainActivity::class.java).get()
        // Calls the drawer's menu callback directly rather than tapping a drawer row, then
        // confirms the dialog that follows.
        main.onMenuClick(9)
        pressYes()
        nextStarted(main, SplashActivity::class.java)
        assertNull(Pref.getString("TOKEN", null))
        // After logout the chat SDK's user no longer has a restore id.
        assertNull(chat.user.restoreId)
        Stub.waitFor("the logout call") { Stub.requests().any { "DELETE /lambda/v1/HD_logout" in it } }
        // Sends a direct request to Stub with the old token. The 401 shows the server side ended
        // the token, not just the device.
        val refused = (URL(Stub.url + "/lambda/v1/HD_getProfile").openConnection() as HttpURLConnection)
            .apply { setRequestProperty("token", token) }.responseCode
        assertEquals(401, refused)
    }

    @Test
    fun job6_aRefusedTokenSendsTheUserBackToSplash() {
        // A token that Stub refuses, which must send the user back to the splash and clear TOKEN.
        Pref.putString("TOKEN", "not-a-token")
        val main = launch(MainActivity::class.java).get()
        nextStarted(main, SplashActivity::class.java)
        assertNull(Pref.getString("TOKEN", null))
    }

    @Test
    fun job3_enrolOpensTheBrowser() {
        val s = splash()
        s.findViewById<TextView>(R.id.txtEnroll).performClick()
        nextStarted(s, "the browser") { it.action == Intent.ACTION_VIEW }
    }

    @Test
    fun job4_privacyPolicyOpensWebFragment() {
        val s = splash()
        val text = s.findViewById<TextView>(R.id.txt_terms_condition_login).text as android.text.Spanned
        // Calls the first ClickableSpan in the terms text with its own view, just as a tap on the
        // link would.
        text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java)[0].onClick(s.findViewById(R.id.txt_terms_condition_login))
        // Running the main looper carries out the fragment transaction, so WebFragment is in
        // R.id.root afterwards.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(s.supportFragmentManager.findFragmentById(R.id.root) is WebFragment)
    }
}
