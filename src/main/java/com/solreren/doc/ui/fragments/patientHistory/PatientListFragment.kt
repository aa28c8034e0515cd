/*
 * Shows two patient lists: appointments for a chosen date and all other patients. A presenter
 * attached in onViewCreated fills them through onPatientHistoryResponse, onError, showLoading and
 * hideLoading. Every request goes through getList, which sends limit, pageNum, selected_date and
 * searchstr. The date picker, search box, swipe refresh, EventBus event and nested-scroll paging
 * each reset or advance these fields before calling it. A response for page 0 replaces both lists
 * and later pages append, while taps and buttons add other fragments over R.id.rootLayout on the
 * back stack.
 */
package com.solreren.doc.ui.fragments.patientHistory

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.appizona.yehiahd.fastsave.FastSave
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.solreren.doc.R
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryListResponse
import com.solreren.doc.events.RefreshPmsGetPatientListEvent
import com.solreren.doc.ui.activities.tutorial.TutorialDialogFragment
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.addpatientforhistory.AddPatientForHistoryFragment
import com.solreren.doc.ui.fragments.patientHistory.adapter.PatientListAdapter
import com.solreren.doc.ui.fragments.pmspatientdetails.PatientDetailsFragment
import com.solreren.doc.ui.fragments.testReports.TestReportsFragment
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.EndlessRecyclerViewScrollListener
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger
import com.wooplr.spotlight.SpotlightView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PatientListFragment : NewBaseFragment(),PatientHistoryView {

    /**
     * Created and attached in onViewCreated; getList calls it with a safe call, so a request made
     * before that point does nothing.
     */
    private var patientHistoryPresenter : PatientHistoryPresenter<PatientHistoryView>? = null

    /**
     * The appointment list is filled in place by onPatientHistoryResponse, which then calls
     * notifyDataSetChanged on this adapter.
     */
    lateinit var adapterAppoitments : PatientListAdapter

    lateinit var listAppointments : ArrayList<PatientHistoryListResponse.PatientData.PatientsListData>

    private var allPatientLayoutManager : LinearLayoutManager? = null

    lateinit var adapterAllPatients : PatientListAdapter

    lateinit var listAllPatients : ArrayList<PatientHistoryListResponse.PatientData.PatientsListData>

    /**
     * Zero means the next response replaces both lists; the nested-scroll handler raises it by one
     * per page.
     */
    private var pageNum = 0

    /**
     * Set to true only on the nested-scroll path and cleared on response or error, so a second
     * page is not requested while one is pending.
     */
    private var isPageLoading = false

    private var scrollListener: EndlessRecyclerViewScrollListener? = null

    private var limit=50

    /**
     * Kept as text and parsed with toInt in the scroll check; only a page-0 response sets it.
     */
    private var x_total_count="0"

    /**
     * Sent to the server in dd-MM-yyyy form through df1, while df2's dd MMM yyyy form is only
     * shown on the date button.
     */
    private var selected_date = ""

    private var searchstr = ""

    private var clicked_patient_id = ""

    val df1 = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
    val df2 = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_patient_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        patientHistoryPresenter = PatientHistoryPresenter()
        patientHistoryPresenter?.onAttach(this)

        listAppointments = ArrayList()
        listAllPatients = ArrayList()

        // The appointment list gets its own layout manager; the all-patients manager is kept in a
        // field because the scroll listener below is built on it.
        requireView().findViewById<RecyclerView>(R.id.rvPatientsByAppointmentsList)
            ?.layoutManager = LinearLayoutManager(context)

        allPatientLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvAllPatientsList).layoutManager = allPatientLayoutManager

        // context!! throws if the fragment is detached; both adapters pass the tapped row to
        // clickItem.
        adapterAppoitments = PatientListAdapter(context!!, listAppointments, "appointments"){
            clickItem(it)
        }

        adapterAllPatients = PatientListAdapter(context!!, listAllPatients, "all"){
            clickItem(it)
        }

        requireView().findViewById<RecyclerView>(R.id.rvPatientsByAppointmentsList)
            ?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvAllPatientsList)
            ?.setHasFixedSize(true)

        requireView().findViewById<RecyclerView>(R.id.rvPatientsByAppointmentsList)
            .adapter = adapterAppoitments
        requireView().findViewById<RecyclerView>(R.id.rvAllPatientsList)
            .adapter = adapterAllPatients

        scrollListener = object : EndlessRecyclerViewScrollListener(allPatientLayoutManager!!) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                pageNum = page
                Logger.log("page=" + page)
                getList()
            }
        }

        //Nested Scroll view
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            // on scroll change we are checking when users scroll as bottom.
            if (v.getChildAt(v.childCount - 1) != null) {
                // Fires at the bottom while scrolling down. For example, with content 3000 px tall
                // inside a 1000 px viewport it triggers once scrollY reaches 2000 and is larger
                // than oldScrollY.
                if (
                    scrollY >= v.getChildAt(
                        v.childCount - 1
                    )?.measuredHeight!! - v.measuredHeight
                    &&
                    scrollY > oldScrollY
                ) {
                    Logger.log("Nested scroll called")
                    // For example, with a total of 120, pages keep loading while the all-patients
                    // list holds fewer than 120 rows and no page is pending.
                    if(!isPageLoading && listAllPatients.size < x_total_count.toInt()) {
                        // Data adding to list from API.
                        pageNum++
                        isPageLoading = true
                        Logger.log("Nested page=" + pageNum)
                        getList()
                    }
                }

            }
        })

        // Schedules the report banner to hide, then shows the first-visit tutorial if needed.
        hideRedirection()
        checkPmsFirstUser()

        // Today becomes the initial filter before the first getList, so that request already
        // carries a date.
        val date = Calendar.getInstance().time
        selected_date = df1.format(date)
        setSelectedDateUI(df2.format(date))

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            // The swipe spinner is stopped at once because showLoading shows progress on the
            // fragment's own progress bar.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            searchstr = ""
            requireView().findViewById<RelativeLayout>(R.id.llSearch).visibility = GONE
            pageNum = 0
            getList()

        }

        requireView().findViewById<ImageView>(R.id.imgMenu).setOnClickListener {
            // Removes the top back-stack entry, which closes this screen when it was added with
            // addToBackStack.
            fragmentManager?.popBackStack()
        }

        requireView().findViewById<TextView>(R.id.addNewPatient).setOnClickListener {
            FirebaseEventsLogUtil.firebaseLogEvent(context!!,"pms_patient_add")

            // add rather than replace keeps this fragment and its view under the new one.
            fragmentManager!!.beginTransaction().add(R.id.rootLayout, AddPatientForHistoryFragment())
                .addToBackStack("addPatientForHistoryFragment").commit()
        }

        requireView().findViewById<TextView>(R.id.txtSelectDate).setOnClickListener {
            FirebaseEventsLogUtil.firebaseLogEvent(context!!,"pms_appointment_date_filter")
            selectDate()
        }

        // Swaps the title and search icon for the search field and close icon, focuses the field
        // and asks for the soft keyboard.
        requireView().findViewById<ImageView>(R.id.imgOther).setOnClickListener {
            requireView().findViewById<EditText>(R.id.edtSearchContact).visibility = VISIBLE
            requireView().findViewById<ImageView>(R.id.imgCloseSearch).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.txtTitle).visibility = GONE
            requireView().findViewById<ImageView>(R.id.imgOther).visibility = GONE
            requireView().findViewById<EditText>(R.id.edtSearchContact).requestFocus()
            val imm =
                activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(requireView().findViewById<EditText>(R.id.edtSearchContact), InputMethodManager.SHOW_IMPLICIT)
        }

        // Hides the keyboard, restores the header and reloads page 0 without a search term.
        requireView().findViewById<ImageView>(R.id.imgCloseSearch).setOnClickListener {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            searchstr = ""
            requireView().findViewById<EditText>(R.id.edtSearchContact).visibility = GONE
            requireView().findViewById<ImageView>(R.id.imgCloseSearch).visibility = GONE
            requireView().findViewById<TextView>(R.id.txtTitle).visibility = VISIBLE
            requireView().findViewById<ImageView>(R.id.imgOther).visibility = VISIBLE
            pageNum = 0
            getList()
        }

        requireView().findViewById<EditText>(R.id.edtSearchContact).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int,
                                       before: Int, count: Int) {
                // Debounce: each keystroke cancels the pending runnable and reposts it, so typing
                // three letters quickly sends one request 500 ms after the last letter.
                handler.removeCallbacks(runnable)
                handler.postDelayed(runnable, 500)
            }
        })

        requireView().findViewById<RelativeLayout>(R.id.rlRedirect).setOnClickListener {
            FirebaseEventsLogUtil.firebaseLogEvent(context!!,"old_version_patient_reports_open")
            // commitAllowingStateLoss lets the transaction commit even after the activity state
            // has been saved.
            fragmentManager!!.beginTransaction().add(R.id.rootLayout, TestReportsFragment())
                .addToBackStack("testReports").commitAllowingStateLoss()
        }

        getList()
    }

    private fun checkPmsFirstUser(){
        // FastSave returns false when the key was never stored, so the tutorial shows in that
        // case.
        val isPmsFirstVisit = FastSave.getInstance().getBoolean(Constants.PMS_FIRST_VISIT,false)
        Logger.log("PMS_FIRST_VISIT - $isPmsFirstVisit")
        if(!isPmsFirstVisit) {

            val tutorialDialogFragment = TutorialDialogFragment(object: OnTutorialClik {
                override fun onGotIt() {

                    // After "got it", a spotlight points at the add-patient button, and its
                    // listener chains a second spotlight on the search icon.
                    val spotlight = SpotlightView.Builder(activity)
                        .setConfiguration(getSpotlightConfig())
                        .headingTvText(getString(R.string.spotlight_addpatient_title))
                        .subHeadingTvText(getString(R.string.spotlight_addpatient_subtext))
                        .target(requireView().findViewById<TextView>(R.id.addNewPatient))
                        .usageId(getString(R.string.spotlight_addpatient_uniqueid))
                        .show()

                    spotlight.setListener { id ->
                        if(isAdded && activity != null) {
                            SpotlightView.Builder(activity)
                                .setConfiguration(getSpotlightConfig())
                                .headingTvText(getString(R.string.spotlight_search_title))
                                .subHeadingTvText(getString(R.string.spotlight_search_subtext))
                                .target(requireView().findViewById<ImageView>(R.id.imgOther))
                                .usageId(getString(R.string.spotlight_searchpatient_uniqueid))
                                .show()
                        }
                    }
                }
            })
            tutorialDialogFragment.show(fragmentManager!!, "dialogFrag")
        }
    }

    interface OnTutorialClik {
        fun onGotIt()
    }

    /**
     * Delivered on the main thread because views are touched; it reloads page 0 with the search
     * term cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshPmsGetPatientListEvent) {
        Logger.log("RefreshPmsGetPatientListEvent")
        pageNum = 0
        searchstr = ""
        getList()
    }

    fun hideRedirection(){

        // Hides the banner after 40000 ms (40 s); view?. is used because the view may be destroyed
        // by then.
        Handler().postDelayed({

            // The view may already be gone when this runs
            val rlRedirect = view?.findViewById<RelativeLayout>(R.id.rlRedirect)
            rlRedirect?.visibility = GONE
        },40000)
    }

    fun setSelectedDateUI(selectedDateStr: String){
        requireView().findViewById<TextView>(R.id.txtSelectDate).text = ""+selectedDateStr
    }

    /**
     * The picker defaults to today and allows dates up to one year ahead. monthOfYear is assigned
     * straight to Calendar.MONTH, which counts from 0 in the same way the default date is read.
     */
    fun selectDate(){
        val c = Calendar.getInstance()
        val dialog: Dialog = SpinnerDatePickerDialogBuilder()
            .context(context)
            .defaultDate(c[Calendar.YEAR],c[Calendar.MONTH],c[Calendar.DAY_OF_MONTH])
            .maxDate(c[Calendar.YEAR]+1,c[Calendar.MONTH],c[Calendar.DAY_OF_MONTH])
            .callback { view, year, monthOfYear, dayOfMonth ->

                val cal=Calendar.getInstance()
                // The Calendar keeps the current time of day; only the year, month and day are
                // replaced before formatting.
                cal[Calendar.YEAR] = year
                cal[Calendar.MONTH] = monthOfYear
                cal[Calendar.DAY_OF_MONTH] = dayOfMonth

                val dt: Date = cal.getTime();
                selected_date = df1.format(dt).toString()
                setSelectedDateUI(df2.format(dt))

                // A new date starts again from page 0 so the old date's rows are cleared.
                pageNum = 0
                getList()

            }
            .build()

        dialog.show()
    }


    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped are not received here.
        EventBus.getDefault().register(this)
    }
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * All four filter values are sent as strings, and pageNum must already be set by the caller.
     */
    private fun getList(){
        patientHistoryPresenter?.getPatientHistory(limit.toString(), pageNum.toString(), selected_date, searchstr)
    }

    override fun onPatientHistoryResponse(response: PatientHistoryListResponse) {
        // Cleared first so the nested scroll can request the next page again.
        isPageLoading = false

        if(pageNum== 0){
            listAppointments.clear()
            listAllPatients.clear()
        }

        // The !! throws if the response has no data or either list is null.
        listAppointments.addAll(response?.data?.appointmentListData!!)

        listAllPatients.addAll(response?.data?.otherListData!!)

        adapterAppoitments.notifyDataSetChanged()
        adapterAllPatients.notifyDataSetChanged()

        // An empty appointment list shows the "no appointments" text. A non-empty one hides it and
        // closes the keyboard left open by search.
        if (listAppointments.size == 0){
            requireView().findViewById<TextView>(R.id.txtNoAppointments)?.visibility = VISIBLE
        }
        else{
            requireView().findViewById<TextView>(R.id.txtNoAppointments)?.visibility = GONE
            activity?.getSystemService(Activity.INPUT_METHOD_SERVICE)?.let {
                val imm = it as InputMethodManager
                imm.hideSoftInputFromWindow(view?.windowToken, 0)
            }
        }
        // The second section is hidden whenever the all-patients list is empty.
        if (listAllPatients.size == 0){
            requireView().findViewById<RelativeLayout>(R.id.rlSection2)?.visibility = GONE
        }
        else{
            requireView().findViewById<RelativeLayout>(R.id.rlSection2)?.visibility = VISIBLE
        }

        Logger.log("x_total_count Nested "+response.x_total_count)
        // Only the first page sets the total; later pages keep the value from page 0.
        if(pageNum == 0) {
            x_total_count = response.x_total_count
        }
    }

    /**
     * Opens the details screen for the tapped row's patient_id on top of this one.
     */
    private fun clickItem(model: PatientHistoryListResponse.PatientData.PatientsListData) {
        fragmentManager!!.beginTransaction().add(
            R.id.rootLayout,
            PatientDetailsFragment.getInstance(model.patient_id)
        )
            .addToBackStack("patientDetailsFragment").commitAllowingStateLoss()
    }

    override fun showLoading() {
       requireView().findViewById<ProgressBar>(R.id.progressbar)?.visibility = VISIBLE
    }

    /**
     * Uses view?. so it does nothing when the view is already destroyed.
     */
    override fun hideLoading() {
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = GONE
    }

    override fun onError(msg: String) {
        // Clearing the flag lets a later scroll try again; the message is shown only while an
        // activity is present.
        isPageLoading = false
        if (activity != null) showMsg("Message", msg)
    }

    /**
     * Created with the fragment, on the looper of the thread that builds it; the text watcher
     * posts the runnable here.
     */
    internal val handler = Handler()
    private val runnable = Runnable {
        // Runs 500 ms after typing stops, possibly after the fragment is removed, hence the
        // isAdded check.
        if (isAdded) {

            // A new search starts again from page 0, so the scroll listener's paging state is
            // reset as well.
            scrollListener?.resetState()
            pageNum = 0

            // A non-empty field sends its trimmed text; an empty field clears the search term.
            if (requireView().findViewById<EditText>(R.id.edtSearchContact)?.length() != 0) {
                searchstr = requireView().findViewById<EditText>(R.id.edtSearchContact).text.toString().trim()
                 getList()
            } else {
                searchstr = ""
                getList()
            }
        }
    }

    companion object {
        /**
         * Returns a new fragment with an empty arguments Bundle; nothing is put in it.
         */
        fun getInstance(): PatientListFragment {
            val fragment = PatientListFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
