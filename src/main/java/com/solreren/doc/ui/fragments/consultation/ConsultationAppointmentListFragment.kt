/*
 * Shows one tab of a doctor's consultation appointments, choosing the status sent to the server
 * (pending, completed or cancelled) from the integer passed to getInstance. getList sends a paged
 * request through the presenter. The presenter's success callback fills two lists: pending
 * requests, on the first page of the pending tab only, and a date-grouped list in which a header
 * item comes before each day's appointments. The scroll, pull-to-refresh, update and event
 * handlers all share one page number, which decides whether a response replaces or extends these
 * lists. Tapping a request leads through dialogs to an accept, reject or reschedule action. A
 * successful update reloads the first page and, when the saved setting allows it and calendar
 * permissions are held, adds a calendar entry for the request tapped last.
 */
package com.solreren.doc.ui.fragments.consultation

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appizona.yehiahd.fastsave.FastSave
import com.solreren.doc.R
import com.solreren.doc.data.network.models.common.CalendarEventData
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentListRequest
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentListResponse
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentListResponse.ConsultationAppointmentData
import com.solreren.doc.data.network.models.consultation.UpdateConsultationAppointmentRequest
import com.solreren.doc.data.network.models.consultation.UpdateConsultationAppointmentResponse
import com.solreren.doc.events.ConsultationAppointmentEvent
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.consultation.adapter.ConsultationAppointmentAdapter
import com.solreren.doc.ui.fragments.doctorSlot.DoctorSlotsBaseFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.EndlessRecyclerViewScrollListener
import com.solreren.doc.utils.Logger
import kotlinx.android.synthetic.main.alert_dialog_appointment_rejection_reason.view.*
import kotlinx.android.synthetic.main.fragment_consultation_appointment_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Acts as the view for ConsultationAppointmentPresenter: it is attached in onViewCreated and
 * receives list, update and error results through the ConsultationAppointmentView callbacks.
 */
class ConsultationAppointmentListFragment : NewBaseFragment(), ConsultationAppointmentView {
    /**
     * Adapter for the date-grouped list in rvAppointmentList, created over upComingList, which the
     * response handler changes in place before notifying it.
     */
    private lateinit var upComingConsultationAdapter: ConsultationAppointmentAdapter
    private var appointmentListLayoutManager: LinearLayoutManager? = null
    /**
     * Adapter for pending requests in rvAppointmentRequest, created over requestList.
     */
    private lateinit var requestAdapter: ConsultationAppointmentAdapter
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * Index of the first page; whenever pageNum equals it, the next response clears all lists
     * instead of appending to them.
     */
    private var DEFAULT_PAGE_OFFSET = 0
    /**
     * Tab selector read from the "data" argument: 0 is pending, 1 is completed and any other value
     * is cancelled. Only 0 also fills requestList.
     */
    private var pageIndicator = 0
    /**
     * Total appointment count taken from the first page's response; the nested-scroll handler
     * stops asking for pages once staticUpComingList holds this many.
     */
    private var xTotalCount = 0
    /**
     * Page index sent with the next request. Properties initialise top to bottom, so this reads
     * DEFAULT_PAGE_OFFSET after it has been set to 0.
     */
    private var pageNum = DEFAULT_PAGE_OFFSET
    /**
     * Page size sent with every request.
     */
    private var limit = 50
    private var requestList = ArrayList<ConsultationAppointmentData.ConsultationAppointment>()
    private var upComingList = ArrayList<ConsultationAppointmentData.ConsultationAppointment>()
    /**
     * Raw appointments from every loaded page, without the date header items, so its size can be
     * compared with xTotalCount and used for the empty-state check.
     */
    private var staticUpComingList = ArrayList<ConsultationAppointmentData.ConsultationAppointment>()
    private var consultationAppointmentPresenter: ConsultationAppointmentPresenter<ConsultationAppointmentView>? = null
    /**
     * Request item tapped last; addAppointmentToCalender reads it after an update succeeds or
     * calendar permission is granted.
     */
    private var selectedAppointmentItem: ConsultationAppointmentData.ConsultationAppointment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_consultation_appointment_list, container, false)
    }

    /**
     * Sets up the presenter, the lists, both adapters and the paging and refresh listeners, then
     * loads the first page. getList comes last, after the adapters that the response handler
     * notifies have been created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            pageIndicator = it.getInt("data", 0)
        }
        consultationAppointmentPresenter = ConsultationAppointmentPresenter()
        consultationAppointmentPresenter?.onAttach(this)
        // Fresh lists are made before the adapters, so each adapter is built over the list that
        // the response handler later fills.
        requestList = ArrayList()
        upComingList = ArrayList()
        staticUpComingList = ArrayList()
        rvAppointmentRequest?.layoutManager = LinearLayoutManager(context)
        requestAdapter = ConsultationAppointmentAdapter(requireContext(), requestList, Constants.APPOINTMENT_TYPE_REQUEST) { model, type ->
            clickItem(
                model,
                type
            )
        }
        rvAppointmentRequest?.setHasFixedSize(true)
        rvAppointmentRequest.adapter = requestAdapter
        appointmentListLayoutManager = LinearLayoutManager(activity)
        rvAppointmentList.layoutManager = appointmentListLayoutManager
        upComingConsultationAdapter = ConsultationAppointmentAdapter(requireContext(), upComingList, Constants.APPOINTMENT_TYPE_UPCOMING) { model, type ->
            clickItem(
                model,
                type
            )
        }
        rvAppointmentList?.setHasFixedSize(true)
        rvAppointmentList.adapter = upComingConsultationAdapter
        scrollListener = object : EndlessRecyclerViewScrollListener(appointmentListLayoutManager!!) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // Takes the page number the listener reports instead of incrementing pageNum.
                pageNum = page
                Logger.log("page=$page")
                getList()
            }
        }

        // Loads the next page once the nested scroll view is scrolled down to its end
        nestedScrollView.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            val view = v.getChildAt(v.childCount - 1)
            view?.let {
                // diff is how far the content can scroll. With content 3000 px tall in a 1200 px
                // view, diff is 1800, so a downward move that reaches scrollY 1800 asks for the
                // next page.
                val diff = view.measuredHeight - v.measuredHeight
                if (scrollY >= diff && scrollY > oldScrollY) {
                    Logger.log("Nested scroll called")
                    // Stops once every appointment the server counted is loaded. For example, with
                    // xTotalCount 120 and limit 50, pages 0, 1 and 2 load, and a size of 120 then
                    // ends paging.
                    if (staticUpComingList.size < xTotalCount) {
                        pageNum += 1
                        Logger.log("Nested page=$pageNum")
                        getList()
                    }
                }
            }
        }

        // The spinner is hidden at once and the reload restarts at the first page, so its response
        // replaces the lists rather than extending them.
        swipe.setOnRefreshListener {
            swipe.isRefreshing = false
            pageNum = DEFAULT_PAGE_OFFSET
            getList()
        }
        getList()
    }

    /**
     * Merges one page into the lists: a first-page response clears everything and takes the total
     * count, while later pages only append.
     */
    override fun onConsultationAppointmentSuccessResponse(response: ConsultationAppointmentListResponse) {
        if (pageNum == DEFAULT_PAGE_OFFSET) {
            requestList.clear()
            upComingList.clear()
            staticUpComingList.clear()
            xTotalCount = response.x_total_count
            if (pageIndicator == 0) {
                // Pending requests come only with the first page of the pending tab; a null data
                // or pending list throws here.
                requestList.addAll(response.data?.pending!!)
            }
        }

        // The raw page is appended before grouping; a null data or list throws here.
        staticUpComingList.addAll(response.data?.list!!)
        // Group the appointments by date, each group headed by an item carrying only the date
        val result = response.data?.list!!.groupBy { item ->
            var dateTime = item.appointment_date_time
            // The key is appointment_date_time converted to local time as dd-MM-yyyy, or
            // appointment_date as sent when there is no date-time. groupBy keeps keys in
            // first-seen order, so the groups follow the response order.
            if (dateTime.isNullOrEmpty()) {
                dateTime = item.appointment_date
            } else dateTime = AppUtils.getMobileTimeStampFromUTC(dateTime, "dd-MM-yyyy")
            dateTime
        }
        // A page whose items fall on day A, day A and day B becomes header A, item, item, header
        // B, item: five rows for three appointments.
        for (entry in result) {
            val consultationAppointment = ConsultationAppointmentData.ConsultationAppointment(appointment_date = entry.key)
            upComingList.add(consultationAppointment)
            upComingList.addAll(entry.value)
        }
        Logger.log("NEW RESULT - $upComingList")
        requestAdapter.notifyDataSetChanged()
        upComingConsultationAdapter.notifyDataSetChanged()
        // The empty message shows only when there are neither loaded appointments nor pending
        // requests.
        if (staticUpComingList.size == 0 && requestList.size == 0)
            txtNoAppointmentUpComing?.visibility = View.VISIBLE
        else txtNoAppointmentUpComing?.visibility = View.GONE
    }

    /**
     * Skipped when the fragment has no activity.
     */
    override fun onConsultationAppointmentErrorResponse(message: String) {
        activity?.let {
            showMsg("Message", message)
        }
    }

    /**
     * Reloads from the first page so the list reflects the change, then shows the server's
     * mobile_msg if there is one.
     */
    override fun onUpdateConsultationAppointmentSuccessResponse(response: UpdateConsultationAppointmentResponse) {
        pageNum = DEFAULT_PAGE_OFFSET
        getList()
        activity?.let {
            response.mobile_msg?.let { msg ->
                showMsg("Success", msg)
            }
        }
        // The calendar setting defaults to true when it was never saved. Without both calendar
        // permissions, they are requested with code 1006 and onRequestPermissionsResult finishes
        // the job.
        val settingCalEvent = FastSave.getInstance().getBoolean("enable_calendar_event", true)
        if (settingCalEvent) {
            if (checkPermission(Manifest.permission.READ_CALENDAR) &&
                checkPermission(Manifest.permission.WRITE_CALENDAR)
            ) {
                addAppointmentToCalender()
            } else {
                requestSpecifiedPermissions(
                    arrayOf(
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR
                    ), 1006
                )
            }
        }
    }

    override fun onError(msg: String) {
        activity?.let {
            showMsg("Message", msg)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only code 1006 from the calendar request is handled, and only the first result,
        // READ_CALENDAR, is checked before the entry is added.
        if (requestCode == 1006) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addAppointmentToCalender()
            }
        }
    }

    override fun showLoading() {
        progressbar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressbar?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Registered only between onResume and onPause, so refresh events reach the fragment only
        // while it is in the foreground, and each register is matched by an unregister.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    private fun getList() {
        // Maps the tab to the server status; any pageIndicator other than 0 or 1 means cancelled.
        val status: String = when (pageIndicator) {
            0 -> "pending"
            1 -> "completed"
            else -> {
                "cancelled"
            }
        }
        // The search text is always empty; pageNum decides whether the response replaces or
        // extends the lists.
        val request = ConsultationAppointmentListRequest(limit = limit, page = pageNum, search = "", status = status)
        consultationAppointmentPresenter?.getConsultationAppointmentList(request)
    }

    /**
     * Request items lead to dialogs that end in an update call. Upcoming items open the details
     * screen unless their status is rejected or cancelled.
     */
    private fun clickItem(model: ConsultationAppointmentData.ConsultationAppointment, type: Int) {
        when (type) {
            Constants.APPOINTMENT_TYPE_REQUEST -> {
                // The request starts as accepted with an empty comment; the branch below sets its
                // final status, which the dialogs then send.
                val updateConsultationAppointmentRequest = UpdateConsultationAppointmentRequest(model.id.toInt(), "accepted", "")
                // Remembered for the calendar entry added after a successful update.
                selectedAppointmentItem = model
                // When doctor_approval is set, the doctor is only asked to confirm acceptance;
                // otherwise the options dialog offers rescheduling or rejection.
                if (model.doctor_approval) {
                    updateConsultationAppointmentRequest.status = "accepted"
                    approvePopUp(updateConsultationAppointmentRequest)
                } else {
                    updateConsultationAppointmentRequest.status = "rejected"
                    optionPopUp(updateConsultationAppointmentRequest, model)
                }
            }
            Constants.APPOINTMENT_TYPE_UPCOMING -> {
                if (model.status != "rejected" && model.status != "cancelled") {
                    activity?.apply {
                        // Added over rootLayout and put on the back stack, so Back returns to this
                        // list.
                        supportFragmentManager?.beginTransaction()
                            ?.add(
                                R.id.rootLayout,
                                ConsultationAppointmentDetailsFragment.getInstance(model.id))
                            ?.addToBackStack("consultationAppointmentDetails")?.commit()
                    }

                }
            }
        }
    }

    /**
     * The update is sent only on Yes; No just closes the dialog.
     */
    private fun approvePopUp(con: UpdateConsultationAppointmentRequest) {
        AlertDialog.Builder(context!!)
            .setTitle("Confirmation")
            .setMessage("Are you sure you want to approve this appointment?")
            .setPositiveButton("Yes") { _, _ ->
                consultationAppointmentPresenter?.updateConsultationAppointment(con)
            }
            .setNegativeButton("No", null)
            .show()
    }

    private fun optionPopUp(
        con: UpdateConsultationAppointmentRequest,
        model: ConsultationAppointmentData.ConsultationAppointment
    ) {
        val addItems = arrayOf<CharSequence>("Reschedule Appointment", "Reject Appointment")
        val builder = AlertDialog.Builder(
            context!!
        )
        builder.setTitle("Choose one - ")
        // The tapped label is matched against the same array to pick the action.
        builder.setItems(addItems) { _, which ->
            if (addItems[which] == "Reschedule Appointment") {
                activity?.apply {
                    // Rescheduling opens the slot picker with the appointment id as text and a
                    // PatientInfo built from the item's patient fields. No update request is sent
                    // from here.
                    supportFragmentManager?.beginTransaction()
                        ?.add(
                            R.id.rootLayout,
                            DoctorSlotsBaseFragment.getInstance(
                                con.id.toString(),
                                ConsultationAppointmentDetailsResponse.Data.PatientInfo(
                                    model.patient_info.id,
                                    model.patient_info.first_name,
                                    model.patient_info.last_name,
                                    model.patient_info.dob,
                                    model.patient_info.gender
                                )
                            )
                        )
                        ?.addToBackStack("doctorSlots")?.commit()
                }
            } else if (addItems[which] == "Reject Appointment") {
                // The request already carries the status rejected; the next dialog fills in the
                // reason.
                rejectionPopUp(con)
            }
        }
        builder.setNegativeButton("Close") { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    private fun rejectionPopUp(con: UpdateConsultationAppointmentRequest) {
        val mBuilder = AlertDialog.Builder(context!!)
        val inflater = LayoutInflater.from(context)
        mBuilder.setTitle("Please specify rejection reason")
        val dialogView = inflater.inflate(R.layout.alert_dialog_appointment_rejection_reason, null)
        dialogView.edtComment.hint = "Type here..."
        dialogView.edtComment.requestFocus()
        mBuilder.setView(dialogView)
        mBuilder.setPositiveButton(getString(R.string.button_submit), null)
        mBuilder.setNegativeButton(getString(R.string.cancel_label)) { dialog, _ ->
            dialog.dismiss()
        }
        // Not cancelable, so only Cancel or a valid Submit closes it.
        mBuilder.setCancelable(false)

        // The click listener is set after show() so the dialog stays open when no reason is given
        val dialog = mBuilder.show()
        val btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        btnPositive.setOnClickListener {
            // Whitespace-only reasons are refused and the dialog stays open; the trimmed text
            // becomes the comment.
            if (dialogView.edtComment.text.toString().trim().isNotEmpty()) {
                con.comment = dialogView.edtComment.text.toString().trim()
                consultationAppointmentPresenter?.updateConsultationAppointment(con)
                dialog.dismiss()
            } else {
                AppUtils.showToast(context, "Please enter reason for rejection")
            }
        }
    }

    /**
     * Builds a calendar event titled with the patient's name for selectedAppointmentItem, starting
     * at its local appointment time.
     */
    private fun addAppointmentToCalender() {
        if (selectedAppointmentItem != null) {
            // Only appointments with doctor_approval and a date-time get a calendar entry.
            if (selectedAppointmentItem?.doctor_approval!! && !selectedAppointmentItem?.appointment_date_time.isNullOrEmpty()) {
                val firstName = selectedAppointmentItem?.patient_info?.first_name?.trim()
                val lastName = selectedAppointmentItem?.patient_info?.last_name?.trim()
                // Kotlin string templates print a null name part as the text null.
                val patientName = "$firstName $lastName"
                // The UTC date-time is turned into local time as text, then parsed back with the
                // same pattern to set the Calendar.
                val dateTime =
                    AppUtils.getMobileTimeStampFromUTC(selectedAppointmentItem?.appointment_date_time!!, "yyyy-MM-dd HH:mm:ss")
                val calendar = Calendar.getInstance()
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                calendar.time = sdf.parse(dateTime)

                val data = CalendarEventData()
                data.title = "Online Consultation with " + patientName + "."
                data.startDateTime = calendar.timeInMillis
                // 15 * 60 * 1000 is 900000 ms, so an appointment at 10:00 gets an entry ending at
                // 10:15.
                data.endDateTime = calendar.timeInMillis + 15 * 60 * 1000
                data.appointmentId = selectedAppointmentItem?.id.toString()
                // The result of setting up the event is only logged.
                val result = AppUtils.setUpCalendarEvent(requireActivity(), data)
                Logger.log("EVENT = $result")
            }
        }
    }

    /**
     * Delivered on the main thread because getList ends in UI updates. It reloads from the first
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: ConsultationAppointmentEvent.RefreshAppointmentListEvent) {
        pageNum = DEFAULT_PAGE_OFFSET
        getList()
    }

    companion object {
        /**
         * The tab index is stored under the "data" key that onViewCreated reads, which falls back
         * to 0 there when the key is missing.
         */
        fun getInstance(pageIndicator: Int): ConsultationAppointmentListFragment {
            val consultationAppointmentListFragment = ConsultationAppointmentListFragment()
            val bundle = Bundle()
            bundle.putInt("data", pageIndicator)
            consultationAppointmentListFragment.arguments = bundle
            return consultationAppointmentListFragment
        }
    }

}
