/*
 * Shows the splash screen, then either opens the main screen or reveals the OTP login form on the
 * same screen. The splash animation is loaded from a URL held in Remote Config, or from a bundled
 * asset when that URL is blank or fails to load. Two paths lead to redirectionLogic: the
 * animation's end callback, and a delayed runnable whose delay comes from the "app_configuration"
 * JSON. The animation's start callback removes that runnable. onCreate also wires the login
 * inputs, the enrollment link and a clickable privacy-policy span, and then asks for camera, audio
 * and storage permissions.
 */
package com.solreren.doc.ui.activities.splash

import android.animation.Animator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.github.florent37.viewanimator.ViewAnimator
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.remoteConfig.AppConfiguration
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.activities.login.authentication.AuthenticationPresenter
import com.solreren.doc.ui.activities.login.requestOTP.RequestOTPView
import com.solreren.doc.ui.activities.login.verifyOTP.VerifyOTPActivity
import com.solreren.doc.ui.base.activity.AuthenticationBaseActivity
import com.solreren.doc.ui.fragments.WebFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : AuthenticationBaseActivity(), RequestOTPView {

    private var loginPresenter: AuthenticationPresenter<RequestOTPView>? = null
    /**
     * Built with no Looper, so it posts to the thread that constructs the activity. The only
     * callback it carries is the runnable below, which onDestroy removes.
     */
    private var handler: Handler = Handler()
    /**
     * Delayed fallback redirect, posted only when a positive splash_screen_duration is configured.
     * onAnimationStart removes it, so it runs only if no start has been reported by the time the
     * delay ends.
     */
    val runnable = Runnable {
        findViewById<LottieAnimationView>(R.id.lottie_splashscreen)?.cancelAnimation()
        redirectionLogic()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // The fetch is asynchronous and its listener only logs the outcome. The getString calls
        // further down therefore run before this fetch finishes and return whatever values were
        // already active.
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val updated = task.result
                    Logger.log("Config params updated: $updated")
                } else {
                    Logger.log("Config params updated: Fetch failed")
                }

            }
        loginPresenter = AuthenticationPresenter()
        loginPresenter?.onAttach(this)
        Logger.log("Google Services Json: " + resources.getString(R.string.project_id))

        val lottieUrl = mFirebaseRemoteConfig.getString("custom_splash_screen_lottie")

        // A null, empty or whitespace-only value falls through to the bundled asset in the else
        // branch.
        if (lottieUrl?.trim()?.isNotEmpty() == true) {

            // The coroutine is not tied to the activity, so the handler post below checks
            // isDestroyed first.
            GlobalScope.launch(Dispatchers.Main) {
                // fromUrl returns a task at once and loads in the background, so the composition
                // arrives later through the listeners added below.
                val compositionResult = withContext(Dispatchers.IO) {
                    LottieCompositionFactory.fromUrl(applicationContext, lottieUrl.trim())
                }

                val configurationJson = FirebaseRemoteConfig.getInstance()
                    .getString("app_configuration")
                // Gson returns null for an empty JSON string, so when "app_configuration" is unset
                // no timer is posted and only the animation's end callback can redirect.
                val appConfiguration =
                    Gson().fromJson(configurationJson, AppConfiguration::class.java)
                appConfiguration?.let {
                    // The duration is in milliseconds. For example, 3000 posts the runnable to
                    // fire after 3 s; a value of 0 or less posts nothing.
                    if (it.splash_screen_duration > 0 && !isDestroyed) {
                        handler.postDelayed(runnable, it.splash_screen_duration.toLong())
                    }
                }

                // If applying the downloaded composition throws, the bundled asset is used
                // instead, so the view still has something to play.
                compositionResult.addListener {
                    try {
                        findViewById<LottieAnimationView>(R.id.lottie_splashscreen)?.setComposition(
                            it
                        )
                    } catch (ex: Exception) {
                        Logger.log("Ex = " + ex.message)
                        findViewById<LottieAnimationView>(R.id.lottie_splashscreen)?.setAnimation("lottie/hellodoc-json.json")
                    }
                }

                compositionResult.addFailureListener {
                    findViewById<LottieAnimationView>(R.id.lottie_splashscreen)?.setAnimation("lottie/hellodoc-json.json")
                    Logger.log("Config Ex = FAILED")
                }

            }
        } else {
            findViewById<LottieAnimationView>(R.id.lottie_splashscreen)?.setAnimation("lottie/hellodoc-json.json")
        }

        // On the remote path this runs before the downloaded composition is set, so playback
        // depends on the composition arriving later.
        findViewById<LottieAnimationView>(R.id.lottie_splashscreen)?.playAnimation()

        findViewById<LottieAnimationView>(R.id.lottie_splashscreen)?.addAnimatorListener(object :
            Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {

            }

            // Main route out of the splash screen. It depends on the animation actually finishing.
            override fun onAnimationEnd(p0: Animator) {
                redirectionLogic()
            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationStart(p0: Animator) {
                // Once the animation has started, its end callback takes over the redirect, so the
                // timer is cancelled here to leave a single trigger.
                handler.removeCallbacks(runnable)
            }

        })

        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            requestOTP()
        }

        // Only the Done action sends the request. Returning false leaves the IME's default
        // handling of the action in place.
        findViewById<EditText>(R.id.edtMobNum).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                requestOTP()
            }
            false
        }

        findViewById<TextView>(R.id.txtEnroll).setOnClickListener {
            try {

                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://clinicapp.example/enquiry")
                )
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Logger.log("Error - ${e.message}")
            }
            FirebaseEventsLogUtil.firebaseLogEvent(this, "enroll_for_membership")
        }

        // The span range 39–53 is a fixed pair of character offsets into this string resource. If
        // the text is shorter than 53 characters, setSpan throws, and the catch below logs it and
        // leaves the text plain.
        var ss = SpannableString(getString(R.string.termsandConditions_login))

        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                try {
                    // Replaces the contents of R.id.root with the web page and adds the change to
                    // the back stack, so Back returns to the splash/login screen.
                    supportFragmentManager?.beginTransaction()?.let { fragmentTransaction ->
                        fragmentTransaction.replace(
                            R.id.root,
                            WebFragment.getInstance(
                                "http://cdn.clinicapp.example/app-2.0/webviews-v1.0/privacy-policys.html",
                                "Privacy Policy"
                            )
                        )
                            ?.addToBackStack(null)?.commit()
                    }
                } catch (e: ActivityNotFoundException) {
                    Logger.log("Error - ${e.message}")
                }
            }
        }

        try {
            ss.setSpan(
                clickableSpan1,
                39,
                53,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            ss.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)),
                39,
                53,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (e: Exception) {
            Logger.log("Error - ${e.message}")
        }


        findViewById<TextView>(R.id.txt_terms_condition_login).text = ss
        // Without LinkMovementMethod, taps on the ClickableSpan would not reach its onClick.
        findViewById<TextView>(R.id.txt_terms_condition_login).movementMethod =
            LinkMovementMethod.getInstance()

        getPermissionFromUser()
    }

    fun requestOTP() {
        // The number is trimmed before it is sent. The call is null-safe on the presenter created
        // in onCreate.
        loginPresenter?.requestOTP(
            findViewById<EditText>(R.id.edtMobNum)!!.text.toString().trim(),
            Constants.OTP_TYPE_SMS
        )
    }

    fun redirectionLogic() {
        // Any stored token, even an empty string, counts as logged in. Only a missing key leads to
        // the login form.
        if (Pref.getString("TOKEN", null) != null) {
            startActivity(
                Intent(
                    this@SplashActivity,
                    MainActivity::class.java
                )
            )
            // Finishing the activity keeps Back from returning to the splash screen.
            finish()
        } else {
            showLoginForm()
        }
    }

    private fun showLoginForm() {
        // The negative value moves the animation up by the _190sdp dimension.
        val transDistY = -resources.getDimension(R.dimen._190sdp)


        ViewAnimator
            .animate(findViewById<LottieAnimationView>(R.id.lottie_splashscreen))
            .translationY(0f, transDistY)
            .duration(2000)
            .onStop {
            }
            .start()

        // This runs at the same time as the translation above; both take 2000 ms, and the view
        // shrinks to a quarter of its size while it rises.
        ViewAnimator
            .animate(findViewById<LottieAnimationView>(R.id.lottie_splashscreen))
            .dp()
            .scaleX(0.25f)
            .scaleY(0.25f)
            .duration(2000)
            .onStop {
            }
            .start()

        // The form is made visible first so that the alpha fade from 0 to 1 can be seen.
        findViewById<LinearLayout>(R.id.rlRequestOTP).visibility = View.VISIBLE

        ViewAnimator
            .animate(findViewById<LinearLayout>(R.id.rlRequestOTP))
            .alpha(0f, 1f)
            .duration(2000)
            .onStop {
                // The soft keyboard is forced open only after the 2000 ms fade has finished.
                val imm: InputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInputFromWindow(
                    findViewById<LinearLayout>(R.id.rlRequestOTP).applicationWindowToken,
                    InputMethodManager.SHOW_FORCED, 0
                )
            }
            .start()
    }

    override fun attachBaseContext(newBase: Context) {
        // Every view inflated in this activity goes through the ViewPump-wrapped context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onDestroy() {
        // Removing the pending runnable stops a redirect from running on a destroyed activity.
        handler.removeCallbacks(runnable)
        super.onDestroy()
    }

    override fun showLoading() {
        super.showLoading()
        findViewById<ProgressBar>(R.id.progressBar).visibility = ProgressBar.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        findViewById<ProgressBar>(R.id.progressBar).visibility = ProgressBar.GONE

    }

    override fun onGetOTPResponse(mobile: String) {
        val intent = Intent(this@SplashActivity, VerifyOTPActivity::class.java)
        // The value sent under "mobile" is read again from the input field.
        intent.putExtra("mobile", findViewById<EditText>(R.id.edtMobNum)!!.text.toString().trim())
        startActivity(intent)
    }

    override fun onError(msg: String) {
        super.onError(msg)
        messageDialogue(title = "Message", msg = msg)
    }


    /**
     * Registered as a property initializer, which runs during construction, because registration
     * has to happen before the activity is started.
     */
    val requestPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { isGranted ->
            var oneIsNotGranted = true
            isGranted.entries.forEach {
                Logger.log("${it.key}:${it.value}")
                if (oneIsNotGranted) {
                    oneIsNotGranted = it.value
                }
            }

            // A true value here means all requested permissions were granted.
            if (oneIsNotGranted) {
                AppUtils.showToast(this, "permissions granted")
            } else {
                AppUtils.showToast(this, "Grant location permission from settings.")
            }
        }

    fun getPermissionFromUser() {
        val locationPermissionsArray = arrayOf(
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
        )

        // The dialog is launched only when at least one permission in the array is missing.
        if (!checkIfAllLocationsPermissionsGiven(locationPermissionsArray)) {
            requestPermissionLauncher.launch(locationPermissionsArray)
        }
    }

    fun checkIfAllLocationsPermissionsGiven(permissionsArray: Array<String>): Boolean {
        // Stops at the first permission that is not granted, so an empty array returns true.
        permissionsArray.forEach { permission ->
            if (ActivityCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

}
