/*
 * Shows a terms web page ahead of a case-of-the-day conversation and, when the user taps accept,
 * logs an analytics event, stores the acceptance in preferences and swaps in the conversation
 * screen. Values passed to getInstance travel in the argument bundle, are read into fields in
 * onCreate, and are later forwarded to the conversation fragment. Once the view exists,
 * onViewCreated loads the page and wires the buttons. The two inner client classes then drive the
 * progress bar from web view callbacks, each checking isAdded before touching the view.
 */
package com.solreren.doc.ui.fragments.caseOfTheDayAccept

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.ui.fragments.caseOfTheDayConversationFragment.CaseOfTheDayConversationFragment
import com.solreren.doc.utils.BaseURL
import com.solreren.doc.utils.FirebaseEventsLogUtil

class CaseOfTheDayAcceptFragment : Fragment() {

    /**
     * Filled from the argument bundle in onCreate; a key absent from the bundle leaves its field
     * null, and the values are passed on unchanged on accept.
     */
    private var title: String? = null
    private var url: String? = null
    private var cod_id: String? = null
    private var channel_id: String? = null
    private var isSubscribed: String? = null


    companion object {

        /**
         * Values go into the arguments bundle rather than constructor parameters, so the framework
         * restores them when it recreates the fragment; the key strings must match those read in
         * onCreate.
         */
        fun getInstance(url: String,
                        title: String,
                        cod_id: String,
                        channel_id: String,
                        isSubscribed: String
        ): CaseOfTheDayAcceptFragment {
            val fragment = CaseOfTheDayAcceptFragment()
            val args = Bundle()
            args.putString("TITLE", title)
            args.putString("cod_id", cod_id)
            args.putString("channel_id", channel_id)
            args.putString("is_subscribed", isSubscribed)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException when no bundle was set, so the fragment
        // must be created through getInstance or given arguments.
        title = requireArguments().getString("TITLE")
        cod_id = requireArguments().getString("cod_id")
        channel_id = requireArguments().getString("channel_id")
        isSubscribed = requireArguments().getString("is_subscribed")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers call requireView, which throws before onCreateView has returned a view, so
        // they run here rather than in onCreate.
        loadURL()
        registerEvents()
        requireView().findViewById<TextView>(R.id.txtTitle)?.let {
            it.text = getString(R.string.page_title_case_accept)
        }
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }
    }

    private fun registerEvents() {
        requireView().findViewById<Button>(R.id.btnAccept)?.let {
            it.setOnClickListener {
                val eventBundle = Bundle().apply {
                    putString("id", cod_id)
                    putString("name", title)
                }
                FirebaseEventsLogUtil.firebaseLogEvent(requireContext(),
                        "case_of_the_day_view_conversation", eventBundle)
                // Persists the acceptance as a boolean under the key cod_chat_accept before
                // navigating.
                Pref.putBoolean("cod_chat_accept", true)
                val caseOfTheDayConversationFragment = CaseOfTheDayConversationFragment()
                val bundle = Bundle()
                // Forwarded under the same keys this fragment reads its own arguments with.
                bundle.putString("cod_id", cod_id)
                bundle.putString("channel_id", channel_id)
                bundle.putString("is_subscribed", isSubscribed)
                caseOfTheDayConversationFragment.arguments = bundle
                // Replace this screen with the conversation instead of stacking on top of it
                fragmentManager?.popBackStack()
                // popBackStack is queued rather than run at once, and this commit is queued after
                // it, so this screen is removed before the conversation is added with the back
                // stack name caseoftheday.
                fragmentManager
                        ?.beginTransaction()
                        ?.replace(R.id.rootLayout,
                                caseOfTheDayConversationFragment)
                        ?.addToBackStack("caseoftheday")
                        ?.commit()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout must hold txtTitle, imgBack, btnAccept, progressBar and webView; imgBack is
        // used without a null check, so a missing id throws.
        return inflater.inflate(R.layout.fragment_cod_webview_accept, container, false)
    }

    inner class WebChromeClientDemo : WebChromeClient() {
        /**
         * newProgress runs from 0 to 100, matching the max set in loadURL. For example, 45 fills
         * the bar 45 percent.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (isAdded) {
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.let {
                    it.progress = newProgress
                }
            }
        }
    }

    private inner class MyBrowser : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * Hides the bar and sets it full once the page has loaded.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            if (isAdded) {
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.let {
                    it.visibility = View.GONE
                    it.progress = 100
                }
            }
        }

        /**
         * Shows the bar again and resets it to 0, so each page load starts from empty.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (isAdded) {
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.let {
                    it.visibility = View.VISIBLE
                    it.progress = 0
                }
            }
        }

        /**
         * Only hides the bar and leaves its progress where the failed load stopped.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            if (isAdded) {
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.let {
                    it.visibility = View.GONE
                }
            }
        }
    }

    // Sets up the web view and loads the terms page
    private fun loadURL() {
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.let {
            it.max = 100
        }
        requireView().findViewById<WebView>(R.id.webView)?.let {
            it.webChromeClient = WebChromeClientDemo()
        }
        requireView().findViewById<WebView>(R.id.webView)?.let {
            it.webViewClient = MyBrowser()
        }
        // Inside run, the cache is cleared so the page is fetched fresh, and scripts are enabled
        // before loadUrl so they run on first load. The bar is shown before any onPageStarted
        // callback arrives.
        requireView().findViewById<WebView>(R.id.webView)!!.settings.run {
            requireView().findViewById<WebView>(R.id.webView)?.clearCache(true)
            javaScriptEnabled = true
            allowFileAccess = true
            requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                    View.VISIBLE
            requireView().findViewById<WebView>(R.id.webView)?.let {
                it.loadUrl(BaseURL.BASE_URL_WEBVIEWS + "terms")
            }
        }
    }
}
