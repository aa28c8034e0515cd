/*
 * Shows a web page full screen under a title bar. getInstance stores the URL and title in the
 * fragment arguments, and onCreate reads them back. onViewCreated sets up the WebView and then
 * loads the URL. The progress bar is shown before loading starts, follows the load percentage
 * through the chrome client, and hides when the page finishes or an error is reported. Each
 * callback checks isAdded, so it touches nothing once the fragment is detached.
 */
package com.solreren.doc.ui.fragments.specialWebContent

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
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solreren.doc.R

/**
 * Shows report content that needs a full viewer page, such as a DICOM scan viewer, under a title
 * bar. Unlike WebFragment the page can be zoomed, so images can be looked at closely.
 */
class SpecialWebFragment : Fragment() {

    companion object {
        /**
         * Arguments survive the fragment being recreated by the system, unlike constructor values.
         */
        fun getInstance(url: String, title: String): SpecialWebFragment {
            val specialWebFragment = SpecialWebFragment()
            val args = Bundle()
            args.putString("URL", url)
            args.putString("TITLE", title)
            specialWebFragment.arguments = args
            return specialWebFragment
        }
    }

    private var url: String? = null
    private var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was built without getInstance.
        url = requireArguments().getString("URL")
        title = requireArguments().getString("TITLE")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_special_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txtTitle).text = title
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }

        val webView = requireView().findViewById<WebView>(R.id.webView)
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        // Matches the 0 to 100 range that onProgressChanged reports.
        progressBar.max = 100
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // With a wide viewport and overview mode, the page is laid out at its own width and zoomed
        // out to fit the screen.
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        // Pinch zoom works, and the on-screen zoom buttons stay hidden.
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                if (isAdded) progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                if (isAdded) progressBar.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // This callback also fires for failed sub-resources, so the bar may hide before
                // the main page is done.
                if (isAdded) progressBar.visibility = View.GONE
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (isAdded) progressBar.progress = newProgress
            }
        }
        progressBar.visibility = View.VISIBLE
        // Throws if the URL argument was missing.
        webView.loadUrl(url!!)
    }
}
