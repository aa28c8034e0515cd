/*
 * Shows a titled WebView page whose URL and title come from the fragment arguments, with a
 * progress bar driven by the page-loading callbacks. It also answers the page's file-input
 * requests with an image picker. getInstance stores the arguments, onCreate reads them back, and
 * onViewCreated sets the title and calls loadURL, which configures the WebView and starts the
 * load. MyBrowser shows and hides the progress bar, while WebChromeClientDemo feeds it progress
 * and stores the file chooser callback. onActivityResult answers that stored callback with the
 * picked image or an empty array, then clears it.
 */
package com.solreren.doc.ui.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.filter.entity.ImageFile
import com.solreren.doc.R
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger
import java.io.File

class WebFragment : Fragment() {

    companion object {
        /**
         * The keys "URL" and "TITLE" must match the ones read in onCreate.
         */
        fun getInstance(url: String, title: String): WebFragment {
            val webFragment = WebFragment()
            val args = Bundle()
            args.putString("URL", url)
            args.putString("TITLE", title)
            webFragment.arguments = args
            return webFragment
        }
    }

    private var mCapturedImageURI: Uri? = null
    /**
     * This is set by onShowFileChooser and answered in onActivityResult. It is nulled after each
     * answer so one chooser request gets exactly one reply.
     */
    private var mUploadValueCallback: ValueCallback<Array<Uri?>?>? = null
    private var url: String ?= null
    private var title: String ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This throws if the fragment was built without arguments, so instances are meant to come
        // from getInstance.
        url = arguments!!.getString("URL")
        title = arguments!!.getString("TITLE")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.txtTitle)?.text = title
        loadURL()
        // The menu icon acts as a back button, popping this fragment off the back stack.
        requireView().findViewById<ImageView>(R.id.imgMenu).setOnClickListener {
            fragmentManager?.popBackStack()
        }

    }

    private fun loadURL() {
        // A max of 100 matches the 0 to 100 range that onProgressChanged reports.
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.max = 100
        requireView().findViewById<WebView>(R.id.webView)?.webViewClient = MyBrowser()
        requireView().findViewById<WebView>(R.id.webView)?.webChromeClient = WebChromeClientDemo()
        val webSettings: WebSettings? = requireView().findViewById<WebView>(R.id.webView)?.settings
        // Clearing the cache, including disk files, before each load makes the page come from the
        // network rather than the cache.
        requireView().findViewById<WebView>(R.id.webView)?.clearCache(true)

        webSettings?.javaScriptEnabled = true
        webSettings?.allowFileAccess = true
        webSettings?.domStorageEnabled = true

        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        // This throws if the URL argument was missing or null.
        requireView().findViewById<WebView>(R.id.webView)?.loadUrl(url!!)
    }


    private inner class MyBrowser : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Callbacks can still arrive after the fragment has left its activity, and this check
            // skips the UI updates in that case.
            if (isAdded) {
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                    View.GONE
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.progress = 100
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (isAdded) {
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                    View.VISIBLE
                // Progress is reset to 0 so a new page starts from an empty bar.
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.progress = 0
            }
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            if (isAdded) {
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                    View.GONE
            }
        }

    }

    inner class WebChromeClientDemo : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (isAdded) {
                // newProgress arrives as 0 to 100, for example 40 fills 40 percent of the bar.
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.progress = newProgress
            }
        }

        // handling input[type="file"] requests
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri?>?>, fileChooserParams: FileChooserParams?): Boolean {
            // The callback is kept so onActivityResult can deliver the chosen file to the page.
            mUploadValueCallback = filePathCallback

            selectFromGallery()

            // Returning true tells the WebView that this client will invoke filePathCallback
            // itself.
            return true
        }

        private fun selectFromGallery() {
            val intent = Intent(activity, ImagePickActivity::class.java)
            intent.putExtra("IsNeedCamera", false)
            intent.putExtra("MaxNumber", 1)
            // Request code 256 is matched in onActivityResult. The extras ask the picker for no
            // camera option and at most one image.
            startActivityForResult(intent, 256)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 256) {
            if (data != null) {
                mCapturedImageURI = null
                // This throws if the result lacks this extra. The loop keeps the last image's URI,
                // which is the only one when MaxNumber is 1.
                val list: ArrayList<ImageFile> = data.getParcelableArrayListExtra("ResultPickImage")!!
                for (image in list) {
                    mCapturedImageURI = Uri.fromFile(File(image.path))
                }

                // Without a pending chooser there is nothing to answer.
                if (mUploadValueCallback == null) {
                    return
                }

                var results: Uri? = null

                try {
                    // A cancelled result gives null, which leads to an empty array below.
                    results = if (resultCode == Activity.RESULT_OK) mCapturedImageURI else null
                } catch (e: Exception) {
                    AppUtils.showToast(requireContext(), "Something went wrong")
                    Logger.log("Exception: ${e.message}")
                }

                if (results != null) {
                    mUploadValueCallback?.onReceiveValue(arrayOf(results))
                } else {
                    // An empty array tells the page no file was chosen, leaving its input empty.
                    mUploadValueCallback?.onReceiveValue(arrayOf())
                }

                mUploadValueCallback = null

            } else {
                // When no data comes back, the chooser is still answered with an empty array, so
                // the page's request gets its single reply instead of staying pending.
                mUploadValueCallback?.onReceiveValue(arrayOf())
                mUploadValueCallback = null
            }
        }
    }

}
