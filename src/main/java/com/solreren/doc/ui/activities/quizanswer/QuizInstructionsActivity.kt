/*
 * Shows a quiz's instructions page in a WebView and asks the presenter for the quiz's details,
 * once on creation and again when start is tapped. Replies arrive in onQuizDetials, which branches
 * on status_code. An active quiz shows the start button and, once in "start" mode, passes the
 * response to QuizAnsweringActivity and closes this screen. A scheduled quiz hides the button and
 * queues a new query for its start time, while any other code shows the status text in a closing
 * dialog. mode links the tap to the reply, and reloadHandler holds queued queries until onDestroy.
 */
package com.solreren.doc.ui.activities.quizanswer

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.appInfo.AppVersionData
import com.solreren.doc.data.network.models.quiz.ModelQuizDetailsResponse
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.activity.BaseActivity
import com.solreren.doc.utils.Logger

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class QuizInstructionsActivity : BaseActivity() {
    /**
     * Read once from Pref in onCreate; getQuizDetails asserts it with !!, so a missing token
     * throws there.
     */
    private var token: String? = null
    internal lateinit var timeavailable: String
    internal lateinit var web_url: String
    internal lateinit var id: String
    internal lateinit var title: String
    internal lateinit var txt_start: TextView
    internal lateinit var webviewQuizInstructions: WebView
    /**
     * Stays "init" until start is tapped; only "start" lets an active reply open the answering
     * screen, so the first fetch just reveals the button.
     */
    internal var mode = "init"
    internal lateinit var progressBar: ProgressBar
    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    private var dialog: ProgressDialog? = null
    /**
     * Bound to the main looper so delayed reloads run on the UI thread, where getQuizDetails
     * changes the progress bar.
     */
    private val reloadHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_instructions)
        doctorAppPresenter = DoctorAppPresenterImpl(this)
        token = Pref.getString("TOKEN")
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
        // All four extras are required; !! throws if the starting Intent lacks any of them.
        id = intent.getStringExtra("id")!!
        web_url = intent.getStringExtra("url")!!
        timeavailable = intent.getStringExtra("timeavailable")!!
        title = intent.getStringExtra("title")!!
        txt_start = findViewById<TextView>(R.id.txt_start)
        webviewQuizInstructions = findViewById<WebView>(R.id.webviewQuizInstructions)
        progressBar = findViewById<ProgressBar>(R.id.progressBar)
        // Clearing and disabling the cache makes every visit fetch the instructions page again.
        webviewQuizInstructions.clearCache(true)
        webviewQuizInstructions.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Force links and redirects to open in the WebView instead of in a browser
        webviewQuizInstructions.webViewClient = MyWebViewClient(progressBar)
        webviewQuizInstructions.loadUrl(web_url)
        txt_start.setOnClickListener {
            mode = "start"
            getQuizDetails()
        }
        // First fetch, still in "init" mode, decides whether the start button appears.
        getQuizDetails()
    }

    override fun onActivityAPIError(errMsg: String) {
        super.onActivityAPIError(errMsg)
        // Hides the loading indicators after the base class's own handling of the failed call.
        progressBar.visibility = View.GONE
        if (dialog != null && dialog!!.isShowing()) {
            dialog!!.dismiss()
        }
    }

    override fun onAuthFail() {
        super.onAuthFail()
        progressBar.visibility = View.GONE
        dialog?.dismiss()
    }

    override fun onQuizDetials(modelQuizDetailsResponse: ModelQuizDetailsResponse) {
        super.onQuizDetials(modelQuizDetailsResponse)
        progressBar.visibility = View.GONE
        if (dialog != null && dialog!!.isShowing()) {
            dialog!!.dismiss()
        }
        try {
            // msg is only shown in the fallback dialog; tag picks the branch.
            val msg = modelQuizDetailsResponse.data.quiz_details.status
                .lowercase(Locale.getDefault())
            val tag = modelQuizDetailsResponse.data.quiz_details.status_code
                .lowercase(Locale.getDefault())
            // Example: code "1" with mode "init" only shows the button; after the tap the same
            // reply launches QuizAnsweringActivity carrying the whole response.
            if (tag == QUIZ_ACTIVE) {
                txt_start.visibility = View.VISIBLE
                if (mode == "start") {
                    val mIntent = Intent(baseContext, QuizAnsweringActivity::class.java)
                    mIntent.putExtra("modelQuizDetailsResponse", modelQuizDetailsResponse)
                    startActivity(mIntent)
                    finish()
                }
            } else if (tag == QUIZ_SCHEDULED) {
                txt_start.visibility = View.GONE
                val str = modelQuizDetailsResponse.data.quiz_details.start_on

                // start_on is parsed as UTC with milliseconds and a literal Z; text in any other
                // shape makes parse throw, which the catch below logs.
                val simpleDateFormat = SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    Locale.getDefault()
                )
                simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
                // Example: a start 90,000 ms after now gives 90000, so one reload is posted that
                // far ahead; a start already past gives zero or less and nothing is posted.
                val remainingTime: Long = (simpleDateFormat.parse(str).time
                        - Calendar.getInstance().timeInMillis)
                // Reload the quiz details once the scheduled start time is reached
                if (remainingTime > 0) {
                    reloadHandler.postDelayed(Runnable {
                        getQuizDetails()
                        Logger.log("reloading")
                    }, remainingTime)
                }
                Logger.log("starts in: " + remainingTime + " sec")
            } else {

                // Skipped while the activity is finishing, so no dialog is shown on a closing
                // screen.
                if (!isFinishing()) {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Message")
                    builder.setMessage(msg.uppercase(Locale.getDefault()))
                        .setPositiveButton("OK") { dialog, id ->
                            dialog.dismiss()
                            // OK closes the dialog and the instructions screen together.
                            finish()
                        }.show()
                }
            }
        } catch (e: Exception) {
            // Missing fields or parse failures are only logged, leaving the screen unchanged.
            Logger.log(e.toString())
        }
    }

    /**
     * Shows the progress bar and sends the request; onQuizDetials or an error callback hides it
     * again.
     */
    private fun getQuizDetails() {
        progressBar.visibility = View.VISIBLE
        if (doctorAppPresenter != null) {
            doctorAppPresenter!!.getQuizDetail(token!!, id)
        }
    }

    override fun onDestroy() {
        // Drops queued reloads so none fires after the activity is gone.
        reloadHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * App-info callbacks are ignored on this screen.
     */
    override fun onGetAppInfoResponse(dataAppVersion: AppVersionData) {
    }

    override fun onGetAppInfoError(errMsg: String) {
    }

    /**
     * Shows the given progress bar while each page loads and hides it when loading ends.
     */
    private inner class MyWebViewClient internal constructor(internal var progressbar: ProgressBar) :
        WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressbar.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progressbar.visibility = View.GONE
        }

        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // Both buttons cancel the handler, so a page with a certificate error is not loaded
            // either way.
            super.onReceivedSslError(view, handler, error)
            val alertDialog =
                AlertDialog.Builder(this@QuizInstructionsActivity)
            alertDialog.setMessage("The page's security certificate is not valid, so it cannot be loaded.")
            alertDialog.setPositiveButton("OK") { dialog, which -> handler.cancel() }
            alertDialog.setNegativeButton(
                "cancel"
            ) { dialog, which -> handler.cancel() }
            val alert = alertDialog.create()
            alert.show()
        }
    }

    /**
     * Compared against the lowercased status_code; codes other than SCHEDULED and ACTIVE fall
     * through to the message dialog.
     */
    companion object {
        internal var QUIZ_SCHEDULED = "0"
        internal var QUIZ_ACTIVE = "1"
        internal var QUIZ_RESULT_PENDING = "2"
        internal var QUIZ_DECLARED = "3"
    }
}
