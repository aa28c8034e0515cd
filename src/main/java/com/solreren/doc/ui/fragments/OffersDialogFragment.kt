/*
 * Shows a poll item from the fragment's arguments as a web page, in a dialog sized to 90% of the
 * screen width and 80% of its height. A progress bar is driven by two inner WebView clients. The
 * close icon does not dismiss the dialog. Instead it posts a PostAnswerSubmitClick event on the
 * default EventBus, carrying the poll id, the type and the whole seconds elapsed since the
 * fragment object was created. Both the page and the event depend on datum, which stays null until
 * getExtras reads it from the arguments.
 */
package com.solreren.doc.ui.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import com.solreren.doc.R
import com.solreren.doc.data.network.models.dashboard.pollQuestion.Datum
import com.solreren.doc.data.network.models.dashboard.pollQuestion.PollQuestionRequest
import com.solreren.doc.events.PollQuestionsEvent
import com.solreren.doc.ui.base.dialogFragment.BaseDialog
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import org.greenrobot.eventbus.EventBus

class OffersDialogFragment() : BaseDialog() {
    private var datum: Datum? = null

    /**
     * Set when the fragment object is constructed, not when the dialog is shown, so the reported
     * time also covers any delay before display.
     */
    private var dialogOpenStartTime = System.currentTimeMillis()


    override fun getLayout(): Int {
        return R.layout.dialog_fragment_offers
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun getExtras() {
        arguments?.let {
            datum = it.getParcelable(Constants.BUNDLE_POLL_DATA)
        }
    }


    override fun initizlization() {
        setDialogData(datum)
        getView()!!.findViewById<ImageView>(R.id.imgClose)?.setOnClickListener {
            // The icon is disabled only while online, so later taps are ignored; offline it stays
            // enabled and each tap posts another event.
            if (AppUtils.isNetworkAvailable(requireContext())) {
                getView()!!.findViewById<ImageView>(R.id.imgClose)?.isEnabled = false
            }

            val type: String? = datum?.type

            EventBus.getDefault().post(
                PollQuestionsEvent
                    .PostAnswerSubmitClick(
                        PollQuestionRequest().apply {
                            this.poll_id = datum?.pollId
                            this.type = type
                            // Only the "web_view" type gets option_id "1"; other types leave it
                            // unset.
                            if (type == "web_view") {
                                this.option_id = "1"
                            }
                            // Truncated to whole seconds: 12,700 ms elapsed gives 12.7 and is sent
                            // as "12".
                            time = ((System.currentTimeMillis() - dialogOpenStartTime) / 1000.0).toInt().toString()

                        }
                    )
            )
        }
    }

    override fun onStart() {
        super.onStart()

        // Applied in onStart because the dialog's window exists by then; on a 1080 x 2400 screen
        // this gives 972 x 1920.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.80).toInt()
        dialog?.window?.setLayout(width, height)

    }


    private fun setDialogData(mPollQuestion: Datum?) {
        if (mPollQuestion != null) {
            // The when has only an else branch, so every non-null type loads its url as a web
            // page.
            when (mPollQuestion.type) {
                else -> {
                    loadWebView(mPollQuestion)
                }
            }
        }
    }

    private fun loadWebView(mPollQuestion: Datum) {
        getView()!!.findViewById<ProgressBar>(R.id.progressBar)?.let {
            it.max = 100
        }
        getView()!!.findViewById<WebView>(R.id.webView)?.let {
            it.webViewClient = MyBrowser()
        }

        getView()!!.findViewById<WebView>(R.id.webView)?.let {
            it.webChromeClient = WebChromeClientDemo()
        }

        var webSettings: WebSettings? = null
        getView()!!.findViewById<WebView>(R.id.webView)?.let {
            webSettings = it.settings
        }

        getView()!!.findViewById<WebView>(R.id.webView)?.let {
            // Passing true also clears the disk cache, so the page is fetched fresh each time.
            it.clearCache(true)
        }
        webSettings?.javaScriptEnabled = true
        webSettings?.allowFileAccess = true

        getView()!!.findViewById<ProgressBar>(R.id.progressBar)?.let {
            it.visibility = View.VISIBLE
        }

        getView()!!.findViewById<WebView>(R.id.webView)?.let {
            it.loadUrl(mPollQuestion.url!!)
        }
    }

    inner class MyBrowser : WebViewClient() {
        /**
         * Returning the default result lets the WebView load followed links inside itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The isAdded checks skip UI work when a callback arrives after the fragment has left
            // its activity, when the view may be gone.
            if (isAdded) {
                getView()!!.findViewById<ProgressBar>(R.id.progressBar)?.let {
                    it.visibility = View.GONE
                }
                getView()!!.findViewById<ProgressBar>(R.id.progressBar)?.let {
                    it.progress = 100
                }

            }

        }

        /**
         * Each new page load, including links followed inside the page, shows the bar again from
         * 0.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            if (isAdded) {
                getView()!!.findViewById<ProgressBar>(R.id.progressBar)?.let {
                    it.visibility = View.VISIBLE
                }
                getView()!!.findViewById<ProgressBar>(R.id.progressBar)?.let {
                    it.progress = 0
                }
            }
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            if (isAdded) {
                getView()!!.findViewById<ProgressBar>(R.id.progressBar)?.let {
                    it.visibility = View.GONE
                }
            }
        }
    }

    inner class WebChromeClientDemo : WebChromeClient() {

        /**
         * Progress runs from 0 to 100, matching the max set in loadWebView.
         */
        override fun onProgressChanged(view: WebView, progress: Int) {
            if (isAdded) {
                getView()!!.findViewById<ProgressBar>(R.id.progressBar)?.let {
                    it.progress = progress
                }
            }
        }

    }
}
