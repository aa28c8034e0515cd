/*
 * Shows a case-of-the-day web page inside a WebView and sends its conversation button to one of
 * three follow-up screens. The factory packs the arguments into a Bundle, and onCreate unpacks
 * them into fields and logs an open event. onViewCreated labels the button, starts the first load
 * and wires the listeners. loadURL is the single load path, reused by pull-to-refresh and by the
 * sticky refresh event, while the two web clients drive the progress bar and stop the refresh
 * spinner. onStart and onStop pair the EventBus registration with a scroll listener that allows
 * pull-to-refresh only while the page is scrolled to the top.
 */
package com.solreren.doc.ui.fragments.casesOfTheDay

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.events.CaseOfTheDayEvent
import com.solreren.doc.ui.fragments.caseOfTheDayAccept.CaseOfTheDayAcceptFragment
import com.solreren.doc.ui.fragments.caseOfTheDayConversationFragment.CaseOfTheDayConversationFragment
import com.solreren.doc.utils.FirebaseEventsLogUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CaseOfTheDayWebFragment : Fragment() {
    /**
     * Filled from the arguments Bundle in onCreate; url is dereferenced with !! in loadURL, so it
     * must be present before the view is created.
     */
    private var url: String? = null
    private var title: String? = null
    private var codId: String? = null
    private var channelId: String? = null
    private var isSubscribed: String? = null
    private var conversationCount: String? = null
    /**
     * A value of 1 relabels the conversation button as add/update. On click, 0 chooses between the
     * conversation and accept screens, and any other value opens the changes screen.
     */
    private var codOwnerType: Int = 0
    /**
     * Kept in a field so onStop removes the same listener instance that onStart added.
     */
    private var mOnScrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    companion object {
        /**
         * The keys written here must match the ones read in onCreate; codOwnerType defaults to 0,
         * the non-owner path.
         */
        fun getInstance(
            url: String,
            title: String,
            cod_id: String,
            channel_id: String,
            isSubscribed: String,
            conversationCount: String,
            codOwnerType: Int = 0
        ): CaseOfTheDayWebFragment {
            val caseOfTheDayWebFragment = CaseOfTheDayWebFragment()
            val bundle = Bundle()
            bundle.putString("URL", url)
            bundle.putString("TITLE", title)
            bundle.putString("cod_id", cod_id)
            bundle.putString("channel_id", channel_id)
            bundle.putString("is_subscribed", isSubscribed)
            bundle.putString("conversationCount", conversationCount)
            bundle.putInt("codOwnerType", codOwnerType)
            caseOfTheDayWebFragment.arguments = bundle
            return caseOfTheDayWebFragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is asserted non-null, so the fragment must be built through getInstance or
        // given an equivalent Bundle.
        url = arguments!!.getString("URL")
        title = arguments!!.getString("TITLE")
        codId = arguments!!.getString("cod_id")
        channelId = arguments!!.getString("channel_id")
        isSubscribed = arguments!!.getString("is_subscribed")
        conversationCount = arguments!!.getString("conversationCount")
        codOwnerType = arguments!!.getInt("codOwnerType")

            // The open event is logged on every onCreate, including when the fragment is
            // recreated.
            val bundle = Bundle()
            bundle.putString("id", codId)
            bundle.putString("name", title)
            FirebaseEventsLogUtil.firebaseLogEvent(context!!,
                "case_of_the_day_open",bundle)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cod_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txtTitle)
            ?.setText(getString(R.string.page_title_submit_case_of_the_day))
        // The spinner is shown before the first load and is turned off by onPageFinished.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = true
        //Loading the Website
        loadURL()
        // Example: a count of "1" gives "View 1 Conversation" and "3" gives "View 3
        // Conversations"; an empty string or "0" falls back to the generic label.
        if (conversationCount != "" && conversationCount != "0") {

            var buttonText: String = ""
            if (conversationCount!!.toInt() == 1)
            {
                buttonText = "View "+conversationCount+" Conversation"
            }
            else
            {
                buttonText = "View "+conversationCount+" Conversations"
            }
            requireView().findViewById<Button>(R.id.btnConversation)?.setText(buttonText)
        } else {
            requireView().findViewById<Button>(R.id.btnConversation)?.setText("View Conversation")
        }

        // The owner label overrides any count-based text set above, so this check has to come
        // after it.
        if (codOwnerType == 1) {
            requireView().findViewById<Button>(R.id.btnConversation)?.setText(getString(R.string.button_add_update))
        }
        registerEvents()
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            val fragmentManager = fragmentManager
            fragmentManager?.popBackStack()
        }
    }

    private fun registerEvents() {
        // The pull spinner is cleared at once; the reload's progress is shown by the progress bar
        // through the web clients.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.setOnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing =
                false
            loadURL()
        }

        requireView().findViewById<Button>(R.id.btnConversation)?.setOnClickListener {
            if (codOwnerType == 0) {
                // A stored flag records whether the chat terms were accepted. Accepted users go
                // straight to the conversation, and others see the accept screen first, which also
                // receives the url and title.
                val isAccepted = Pref.getBoolean("cod_chat_accept")
                if (isAccepted) {

                    val bundle = Bundle()
                    bundle.putString("id", codId)
                    bundle.putString("name", title)
                    FirebaseEventsLogUtil.firebaseLogEvent(context!!,
                        "case_of_the_day_view_conversation",bundle)

                    val conversationFragment = CaseOfTheDayConversationFragment()
                    val bundle1 = Bundle()
                    bundle1.putString("cod_id", codId)
                    bundle1.putString("channel_id", channelId)
                    bundle1.putString("is_subscribed", isSubscribed)
                    conversationFragment.arguments = bundle1
                    val fragmentManager = fragmentManager
                    // The new screen is added over rootLayout instead of replacing it, so this
                    // page stays underneath and comes back on back navigation.
                    fragmentManager?.beginTransaction()
                        ?.add(R.id.rootLayout, conversationFragment)
                        ?.addToBackStack("caseoftheday")
                        ?.commit()
                } else {
                    val acceptFragment = CaseOfTheDayAcceptFragment()
                    val bundle = Bundle()
                    bundle.putString("URL", url)
                    bundle.putString("TITLE", title)
                    bundle.putString("cod_id", codId)
                    bundle.putString("channel_id", channelId)
                    bundle.putString("is_subscribed", isSubscribed)
                    acceptFragment.arguments = bundle
                    val fragmentManager = fragmentManager
                    fragmentManager?.beginTransaction()
                        ?.add(
                            R.id.rootLayout,
                            acceptFragment
                        )
                        ?.addToBackStack("caseofthedayaccept")
                        ?.commit()
                }
            } else {
                // Owner path: codId.toString() turns a null id into the text "null" rather than
                // throwing.
                val fragmentManager = fragmentManager
                fragmentManager?.beginTransaction()
                    ?.add(
                        R.id.rootLayout,
                        CaseOfTheDayChangesFragment.getInstance(codId.toString())
                    )
                    ?.addToBackStack(null)
                    ?.commit()
            }
        }
    }

    /**
     * Reapplies both clients and the settings on every call, clears the cache including disk
     * files, and loads url from scratch, so each refresh fetches the page anew with JavaScript and
     * file access turned on.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun loadURL() {
        //Progress Bar
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.max = 100
        requireView().findViewById<WebView>(R.id.webView)?.setWebChromeClient(WebChromeClientDemo())
        requireView().findViewById<WebView>(R.id.webView)?.webViewClient = MyBrowser()
        val webSettings = requireView().findViewById<WebView>(R.id.webView)!!.settings
        requireView().findViewById<WebView>(R.id.webView)?.clearCache(true)
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        requireView().findViewById<WebView>(R.id.webView)?.loadUrl(url!!)
    }

    /**
     * Mirrors load progress, 0 to 100, onto the bar whose max loadURL sets to 100; updates are
     * skipped once the fragment is no longer added.
     */
    inner class WebChromeClientDemo: WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (isAdded) {
                //Update the Progress bar here!
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.progress = newProgress
            }
        }
    }

    private inner class MyBrowser : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * When a load completes, hides the bar, stops the swipe spinner and pins progress at 100.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            if (isAdded) {
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing =
                    false
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.progress = 100
            }

        }

        /**
         * Makes the bar visible again at 0 for each new page, undoing the GONE set by the previous
         * finish or error.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (isAdded) {
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.progress = 0
            }

        }

        /**
         * Only the bar is hidden here; the swipe spinner is left untouched.
         */
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            if (isAdded)
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE

        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        // Pull-to-refresh stays enabled only while the WebView's scrollY is 0, so a downward swipe
        // inside a scrolled page scrolls the page instead of reloading it.
        mOnScrollChangedListener =
            ViewTreeObserver.OnScrollChangedListener {
                if (isAdded)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.setEnabled(requireView().findViewById<WebView>(R.id.webView)?.getScrollY() == 0);
            }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.viewTreeObserver?.addOnScrollChangedListener(
            mOnScrollChangedListener
        )

    }

    /**
     * Undoes onStart, so the listener and the subscriber are added and removed in pairs.
     */
    override fun onStop() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.viewTreeObserver?.removeOnScrollChangedListener(
            mOnScrollChangedListener
        )
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Because the event is sticky, a refresh posted while this fragment was stopped is delivered
     * on the next register in onStart. Removing it afterwards keeps it from reloading the page
     * again on later starts.
     */
    @Subscribe(sticky = true)
    fun callBack(event: CaseOfTheDayEvent.RefreshCaseOfTheDayWebView) {
        loadURL()
        EventBus.getDefault().removeStickyEvent(event)
    }
}
