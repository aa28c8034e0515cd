/*
 * Shows a paged list of notifications fetched through a presenter, and opens a matching screen
 * when one is tapped. The presenter is created and attached in onCreate, and the first page is
 * requested once the activity is created. Results come back through the NotificationsView
 * callbacks, which fill notificationLists; the adapter holds that same list. Pull-to-refresh
 * reloads page "0", the endless scroll listener requests later pages, and pageNum decides whether
 * a result replaces the list or extends it. A tap first asks the presenter to mark the item read
 * and then navigates by type, while "mark all read" clears the list and reloads it.
 */
package com.solreren.doc.ui.fragments.notifications

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.solreren.doc.R
import com.solreren.doc.data.network.models.notifications.NotificationList
import com.solreren.doc.data.network.models.notifications.request.NotificationPost
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.WebFragment
import com.solreren.doc.ui.fragments.casesOfTheDay.CaseOfTheDayWebFragment
import com.solreren.doc.ui.fragments.casesOfTheDay.CasesOfTheDayBaseFragment
import com.solreren.doc.ui.fragments.consultation.ConsultationAppointmentBaseFragment
import com.solreren.doc.ui.fragments.consultation.ConsultationAppointmentDetailsFragment
import com.solreren.doc.ui.fragments.myHealthies.MyHealthiesFragment
import com.solreren.doc.ui.fragments.notifications.adapter.NotificationsAdapter
import com.solreren.doc.ui.fragments.notifications.adapter.OnNotificationClickListener
import com.solreren.doc.ui.fragments.patientHistory.PatientListFragment
import com.solreren.doc.ui.fragments.pmspatientdetails.PatientDetailsFragment
import com.solreren.doc.ui.fragments.quiz.QuizFragment
import com.solreren.doc.utils.EndlessRecyclerViewScrollListener
import com.solreren.doc.utils.Logger

class NotificationsFragment : NewBaseFragment(), NotificationsView, OnNotificationClickListener {

    /**
     * Created in onCreate and reached only through safe calls, so nothing is sent to the presenter
     * before onCreate runs.
     */
    private var notificationPresenter: NotificationPresenter<NotificationsView>? = null
    /**
     * Set in initAdapter and force-unwrapped in registerEvents, so initAdapter must run first, as
     * onViewCreated ensures.
     */
    private var linearLayoutManager: LinearLayoutManager? = null
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * Page of the most recent load request: 0 makes the next success response replace the list,
     * and any other value makes it append.
     */
    private var pageNum: Int = 0
    private var isWebViewOpen = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        notificationPresenter = NotificationPresenter()
        // Attaching this fragment as the view is what routes the presenter's success, failure and
        // loading callbacks back here.
        notificationPresenter?.onAttach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_notification, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the scroll listener built in registerEvents needs the layout manager that
        // initAdapter creates.
        initAdapter()
        registerEvents()
    }

    private fun registerEvents() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.setOnRefreshListener {
            // Resetting to 0 makes the refreshed first page replace the current items instead of
            // being appended to them.
            pageNum = 0
            getNotifications()
        }
        // Each load-more passes its page number as a string with LIMIT, e.g. page 2 sends ("2",
        // "10"), and stores pageNum = 2 so that the reply is appended.
        scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager!!) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                pageNum = page
                Logger.log("page=$page")
                notificationPresenter?.getNotifications("$page", LIMIT)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvNotifications)?.addOnScrollListener(scrollListener!!)
        requireView().findViewById<ImageView>(R.id.imgMarkAll)?.setOnClickListener {
            // The dialog needs a live activity context, so a click while detached does nothing.
            if (activity != null) {
                val builder = AlertDialog.Builder(requireActivity())
                builder.setTitle("Mark all as read")
                        .setMessage("Are you sure you want to mark all the notifications as read?").setPositiveButton("YES"
                        ) { _, _ ->
                            if (notificationPresenter != null) {
                                val notificationPost = NotificationPost()
                                notificationPost.status = "read"
                                // Status "read" with endPoint "all" asks the presenter to mark
                                // every notification read. Success arrives in
                                // onGetNotificationUpdateResponse, which reloads the list.
                                notificationPost.endPoint = "all"
                                notificationPresenter?.notificationUpdate(notificationPost)
                            }
                        }.setNegativeButton("NO") { _, _ -> }.show()
            }
        }
        // The back icon pops this fragment off the fragment manager it was added to.
        requireView().findViewById<ImageView>(R.id.imgMenu).setOnClickListener { fragmentManager?.popBackStack() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first load starts here, after onViewCreated has built the adapter, so results always
        // have an adapter to notify.
        getNotifications()
    }

    private fun initAdapter() {
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvNotifications)?.layoutManager = linearLayoutManager
        // The adapter receives notificationLists itself, so the callbacks change that list in
        // place and notifyDataSetChanged redraws it.
        adapter = NotificationsAdapter(requireActivity(), notificationLists, this)
        requireView().findViewById<RecyclerView>(R.id.rvNotifications)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvNotifications)?.adapter = adapter
    }


    /**
     * Always requests page "0" and leaves pageNum as it is; callers that need replace behaviour
     * set pageNum themselves.
     */
    private fun getNotifications() = notificationPresenter?.getNotifications("0", LIMIT)

    override fun onGetNotificationSuccessResponse(data: List<NotificationList>) {
        // Responses that arrive after the fragment is detached are dropped.
        if (isAdded) {
            // Example: a refresh sets pageNum to 0, so ten old items are cleared and the ten new
            // ones shown; after load-more sets pageNum to 1, the next ten are appended for twenty
            // in total.
            if (pageNum == 0) {
                notificationLists.clear()
            }
            notificationLists.addAll(data)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onGetNotificationFailureResponse(mobileMsg: String) {
        if (activity != null)
            // The failure text from the presenter is shown in a dialog only while an activity is
            // attached.
            showMsg("Message", mobileMsg)
    }

    /**
     * Follows both a single-item read and a mark-all. The list is emptied at once, then the first
     * page is fetched again so the read states are refreshed.
     */
    override fun onGetNotificationUpdateResponse() {
        if (isAdded) {
            notificationLists.clear()
            adapter?.notifyDataSetChanged()
            getNotifications()
        }
    }

    override fun onGetNotificationUpdateFail(mobile_msg: String) {
        // A failed status update is only logged, and the list keeps its current state.
        Logger.log(mobile_msg)
    }

    override fun showLoading() {
        super.showLoading()
        // The swipe spinner follows the presenter's loading state, so the first load and load-more
        // show it as well.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = true
    }

    override fun hideLoading() {
        super.hideLoading()
        // The nullable view lets hideLoading do nothing when the view is already gone.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
    }


    /**
     * The read update is sent and navigation starts at once, without waiting for the update's
     * result.
     */
    override fun onNotificationClick(notificationList: NotificationList) {
        val post = NotificationPost().apply {
            id = notificationList.id
            status = "read"
        }
        notificationPresenter?.notificationUpdate(post)
        notificationAction(notificationList)
    }

    private fun notificationAction(notificationList: NotificationList) {
        // Types not matched below open nothing; the item is still marked read.
        when (notificationList.type) {
            "eclinic_appointment" -> {
                if (fragmentManager == null) return
                // An elementId of null or 0 means no specific appointment, so only the title then
                // chooses between the rating tab and the default tab.
                if (notificationList.elementId != null && notificationList.elementId != 0L) {
                    when {
                        // Branches are tried in order. A rating title wins even when a url is
                        // present; an empty url or "processing" opens the default tab, and
                        // "cancelled" or "rejected" opens tab 2. Any other url opens the details
                        // for elementId.
                        notificationList.title == "Appointment Rating" ->
                            fragmentManager?.beginTransaction()
                                ?.add(R.id.rootLayout, ConsultationAppointmentBaseFragment.getInstance(1))
                                ?.addToBackStack("consultationAppointmentFragment")
                                ?.commit()
                        notificationList.url.isNullOrEmpty() ->
                            fragmentManager?.beginTransaction()
                                ?.add(R.id.rootLayout, ConsultationAppointmentBaseFragment.getInstance())
                                ?.addToBackStack("consultationAppointmentFragment")
                                ?.commit()
                        notificationList.url == "cancelled" || notificationList.url == "rejected" ->
                            fragmentManager?.beginTransaction()
                                ?.add(R.id.rootLayout, ConsultationAppointmentBaseFragment.getInstance(2))
                                ?.addToBackStack("consultationAppointmentFragment")
                                ?.commit()
                        notificationList.url == "processing" ->
                            fragmentManager?.beginTransaction()
                                ?.add(R.id.rootLayout, ConsultationAppointmentBaseFragment.getInstance())
                                ?.addToBackStack("consultationAppointmentFragment")
                                ?.commit()
                        else ->
                            fragmentManager?.beginTransaction()
                                ?.add(R.id.rootLayout, ConsultationAppointmentDetailsFragment
                                        .getInstance(notificationList.elementId.toString()))
                                ?.addToBackStack("consultationAppointmentFragment")
                                ?.commit()
                    }
                } else if (notificationList.title == "Appointment Rating") {
                    fragmentManager?.beginTransaction()
                        ?.add(R.id.rootLayout, ConsultationAppointmentBaseFragment.getInstance(1))
                        ?.addToBackStack("consultationAppointmentFragment")
                        ?.commit()
                } else {
                    fragmentManager?.beginTransaction()
                        ?.add(R.id.rootLayout, ConsultationAppointmentBaseFragment.getInstance())
                        ?.addToBackStack("consultationAppointmentFragment")
                        ?.commit()
                }
            }
            "report" -> {
                // Wraps the report url in the Google Docs embedded viewer. A null url opens
                // nothing.
                val reportUrl = notificationList.url ?: return
                val url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(reportUrl, ":/")
                val intent = Uri.parse(url)
                downloadReport(intent)
            }
            "general" ->
                if (!notificationList.url.isNullOrEmpty())
                    // The non-empty check just above is what makes the non-null assertion hold.
                    redirectUrl(notificationList.url!!)
            "pms" -> {
                // Without an elementId the whole patient list opens; otherwise that patient's
                // details open, with the id passed as a string.
                if (notificationList.elementId == null) {
                    fragmentManager?.beginTransaction()
                        ?.add(R.id.rootLayout, PatientListFragment())
                        ?.addToBackStack("patient_list")
                        ?.commit()
                } else
                    fragmentManager?.beginTransaction()
                        ?.add(R.id.rootLayout, PatientDetailsFragment.getInstance(notificationList.elementId.toString()))
                        ?.addToBackStack("patientDetailsFragment")
                        ?.commit()
            }

            "case" -> {
                val url = notificationList.url
                val title = notificationList.title
                val codId = notificationList.cod_id
                val channelId = notificationList.channel_id
                val subscribed = notificationList.is_subscribed
                val conversationCount = notificationList.conversation_count
                // All six fields must be non-empty to open the single case view; if any one is
                // missing, the list of cases opens instead.
                if (!url.isNullOrEmpty() && !title.isNullOrEmpty() && !codId.isNullOrEmpty() &&
                        !channelId.isNullOrEmpty() && !subscribed.isNullOrEmpty() &&
                        !conversationCount.isNullOrEmpty())
                    fragmentManager?.beginTransaction()
                            ?.add(R.id.rootLayout, CaseOfTheDayWebFragment.getInstance(url, title, codId, channelId, subscribed, conversationCount))
                            ?.addToBackStack("cod")
                            ?.commit()
                else
                    fragmentManager?.beginTransaction()
                            ?.add(R.id.rootLayout, CasesOfTheDayBaseFragment())
                            ?.addToBackStack("casesoftheweek")
                            ?.commit()
            }
            "quiz" ->
                fragmentManager?.beginTransaction()
                        ?.add(R.id.rootLayout, QuizFragment())
                        ?.addToBackStack("quizFragment")
                        ?.commit()
            "healthies" ->
                fragmentManager?.beginTransaction()
                        ?.add(R.id.rootLayout, MyHealthiesFragment())
                        ?.addToBackStack("myhealthies")
                        ?.commit()
        }
    }

    private fun redirectUrl(url: String) {
        if (url.isNotEmpty()) {
            // A case-insensitive match hands the url to an external ACTION_VIEW activity. Any
            // other url opens in an in-app WebFragment titled with app_name_inside, and
            // commitAllowingStateLoss lets that transaction commit even after the state has been
            // saved.
            if (url.contains("mobileclinic.example/download", true)) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            } else {
                fragmentManager?.let {
                    it.beginTransaction()
                            .add(R.id.rootLayout, WebFragment.getInstance(url, getString(R.string.app_name_inside)))
                            .addToBackStack(null)
                            .commitAllowingStateLoss()
                }
            }
        }
    }

    private fun downloadReport(uri: Uri) {
        // Shows the already-wrapped viewer url in a WebFragment titled "Report", pushed onto the
        // back stack.
        fragmentManager
                ?.beginTransaction()
                ?.add(R.id.rootLayout, WebFragment.getInstance(uri.toString(), "Report"))
                ?.addToBackStack(null)
                ?.commit()
    }

    companion object {
        /**
         * Page size sent as a string with every request, including refreshes and load-more calls.
         */
        private const val LIMIT = "10"
    }

    /**
     * Created in initAdapter; the response callbacks use safe calls on it.
     */
    private var adapter: NotificationsAdapter? = null
    /**
     * Shared with the adapter and changed in place: it is cleared on refresh, page 0 and read
     * updates, and extended on later pages.
     */
    internal var notificationLists: MutableList<NotificationList> = mutableListOf()
}
