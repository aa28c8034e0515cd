/*
 * Shows the details of one patient test booking and lets the user cancel it, call the patient,
 * download the report, open the image view or leave feedback. onCreate reads the booking and visit
 * ids from the arguments and a stored token. onViewCreated wires the list, the bottom sheet and
 * the click handlers, then asks a DoctorAppPresenterImpl for the details. The presenter answers
 * through the overridden callbacks, and the details callback fills listDetails, mobile and the
 * adapter's list, which the click handlers read later. A progress dialog opens before each request
 * and is dismissed in the success, error, auth-fail and cancel callbacks.
 */
package com.solreren.doc.ui.fragments.testReports.testReportsDetails

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.feedback.FeedBackRequest
import com.solreren.doc.data.network.models.testReports.testReportsDetails.PatientTestDetailList
import com.solreren.doc.data.network.models.testReports.testReportsDetails.PatientTestDetails
import com.solreren.doc.events.WeeklyTabEvent
import com.solreren.doc.presenters.DoctorAppPresenter
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.feedback.FeedbackFragment
import com.solreren.doc.ui.fragments.specialWebContent.SpecialWebFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.PermissionManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.greenrobot.eventbus.EventBus

class TestReportsDetailFragment : BaseFragment() {

    private var bottomSheetDialog: BottomSheetDialog? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var bottomSheetView: View? = null
    /**
     * Holds the progress dialog of the latest request; each new request overwrites it, and the
     * callbacks dismiss only the one referenced here.
     */
    private var dialog: ProgressDialog? = null
    private var token: String? = ""
    private var visitID: String? = null
    private val docUrl = "http://docs.google.com/gview?embedded=true&url="
    private var bookingID: String? = ""
    /**
     * Stays null until getTestReportsDetails first runs and is replaced by a new instance on every
     * refresh.
     */
    private var doctorAppPresenter: DoctorAppPresenter? = null
    /**
     * The adapter is given this same list instance, so the details callback refills it in place
     * and notifies the adapter instead of building a new one.
     */
    private val patientTestDetailLists: ArrayList<PatientTestDetailList> = ArrayList()
    private var adapter: TestReportsDetailsAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Set from the details response; while it is null the call icon is invisible and a tap on it
     * does nothing.
     */
    private var mobile: String? = null
    /**
     * Null until the first details response arrives; the handlers that read it with !! rely on
     * that response having been loaded.
     */
    private var listDetails: PatientTestDetails? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reports_details, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments must be present, since !! throws otherwise; visitID goes with the details
        // request, while bookingID fills the title and goes with the cancel request.
        bookingID = arguments!!.getString("BOOKING_ID")
        visitID = arguments!!.getString("VISIT_ID")
        token = Pref.getString("TOKEN")
        // log firebase event
        FirebaseEventsLogUtil.firebaseLogEvent(requireContext(),"my_patient_details_open")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val txtTitle = "Booking ID : $bookingID"

        requireView().findViewById<TextView>(R.id.txtTitle)?.text = txtTitle
        // The adapter must be attached before the request starts so that the details callback has
        // an adapter to notify.
        initAdapter()
        initBottomSheet()
        getTestReportsDetails()
        registerEvents()
    }

    private fun registerEvents() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.setOnRefreshListener {
            // The swipe spinner stops at once because the progress dialog opened by
            // getTestReportsDetails shows the progress instead.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
            getTestReportsDetails()
        }
        requireView().findViewById<Button>(R.id.btnCancel)?.setOnClickListener {

            // log firebase event
            FirebaseEventsLogUtil.firebaseLogEvent(requireContext(),
                "my_patient_details_cancel_booking")

            // Open dialog message
            AlertDialog.Builder(requireContext())
                .setTitle("Confirmation")
                .setMessage("Do you want to cancel this booking?")
                .setPositiveButton("Yes") { _, _ ->
                    dialog = ProgressDialog.show(activity, "", "Please Wait...")
                    // The result arrives in onCancelPatientTestBookingSuccess or
                    // onCancelPatientTestBookingFailure, and both dismiss this dialog.
                    doctorAppPresenter?.cancelPatientTestBooking(bookingID!!)
                }
                .setNegativeButton("No",null)
                .show()
        }
        requireView().findViewById<ImageView>(R.id.imgBack)!!.setOnClickListener {
            fragmentManager?.popBackStack()
        }
        requireView().findViewById<ImageView>(R.id.imgCall)!!.setOnClickListener {
            // Without a loaded number the tap is ignored; without the CALL_PHONE grant the
            // permission is requested and makeCall runs later from onRequestPermissionsResult.
            if (mobile != null) {
                if (checkPermission(Manifest.permission.CALL_PHONE))
                    makeCall()
                else {
                    requestSpecifiedPermissions(
                        arrayOf(Manifest.permission.CALL_PHONE), PermissionManager.CALL_PHONE_PERMISSION_RC
                    )
                }
            }
        }
        requireView().findViewById<TextView>(R.id.btnViewReports)!!.setOnClickListener {
            // Only the write permission is checked here, but read and write are both requested;
            // the result handler looks only at the first grant result, which belongs to the write
            // permission.
            if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // An empty or missing report URL is skipped here. Any other value is parsed and
                // handed to the download.
                if (!listDetails?.reportUrl.isNullOrEmpty()) {
                    val linkUri = Uri.parse(listDetails!!.reportUrl)
                    downoadReport(linkUri)
                }
            } else {
                requestSpecifiedPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC
                )
            }
        }

        requireView().findViewById<TextView>(R.id.btnViewBiComImage)!!.setOnClickListener {
            // The image opens when the availability flag is null or anything other than 0 and the
            // URL is non-empty; for example, flag 1 with a URL opens it, while flag 0 or an empty
            // URL shows the toast.
            if (!(listDetails?.is_dicom_image_available !=null && listDetails?.is_dicom_image_available ==0) && (!(listDetails?.dicom_image_url.isNullOrEmpty()))){

                // Added over rootLayout and put on the back stack, so pressing back returns to
                // these details.
                fragmentManager?.beginTransaction()
                    ?.add(R.id.rootLayout, SpecialWebFragment.getInstance(listDetails?.dicom_image_url!!,getString(R.string.report_pdf_title)))
                    ?.addToBackStack(null)
                    ?.commit()

            }else{
                AppUtils.showToast(context!!, "Something went wrong")
            }

        }

            // The feedback request is copied from the loaded details; doctor_id, visit_id and type
            // must all be non-null or the !! throws.
            requireView().findViewById<TextView>(R.id.btnPatientFeedback)!!.setOnClickListener {
            val f =  FeedbackFragment()
            var feedbackObject = FeedBackRequest()
            feedbackObject.doctor_id = listDetails!!.doctor_id!!
            feedbackObject.visit_id = listDetails!!.visit_id!!
            feedbackObject.type = listDetails!!.type!!
            f.setFeedback(feedbackObject)
            fragmentManager?.beginTransaction()
                ?.add(R.id.rootLayout, f)
                ?.addToBackStack("feedback")
                ?.commit()
        }
    }

    private fun getTestReportsDetails() {
        // Each call opens a new progress dialog and builds a fresh presenter bound to this
        // fragment, which then gets its results through the callbacks below.
        dialog = ProgressDialog.show(activity, "", "Please Wait...")
        doctorAppPresenter = DoctorAppPresenterImpl(this)
        // Both token and visitID must be non-null at this point.
        doctorAppPresenter!!.getTestReportsDetails(token!!, visitID!!)
    }

    private fun initAdapter() {
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvBookedTests)?.layoutManager = linearLayoutManager
        adapter = TestReportsDetailsAdapter(requireActivity(), patientTestDetailLists)
        requireView().findViewById<RecyclerView>(R.id.rvBookedTests)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvBookedTests)?.adapter = adapter
    }

    /**
     * The dialog is dismissed and the message shown only while the fragment is still attached to
     * an activity.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        if (activity != null) {
            if (dialog != null && dialog!!.isShowing)
                dialog!!.dismiss()
        }
        if (activity != null) {
            messageDialogue("Error", msg)
        }
    }

    fun makeCall() {

        // log firebase event
        FirebaseEventsLogUtil.firebaseLogEvent(context!!,
            "my_patient_details_call")

        // ACTION_CALL dials directly and needs CALL_PHONE, which both callers either check or have
        // just been granted.
        val callIntent = Intent(Intent.ACTION_CALL)
        callIntent.data = Uri.parse("tel:${mobile!!}")
        activity?.startActivity(callIntent)
    }

    override fun onGetPatientTestReportsDetails(listDetails: PatientTestDetails) {
        super.onGetPatientTestReportsDetails(listDetails)

        // Only the exact string "1" shows the cancel button; any other value, null included, hides
        // it.
        if (listDetails.can_cancel == "1") {
            requireView().findViewById<Button>(R.id.btnCancel)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<Button>(R.id.btnCancel)?.visibility = View.GONE
        }

        // Clearing first makes a refresh replace the rows instead of appending to them;
        // testDetails must be non-null for the addAll.
        patientTestDetailLists.clear()
        this.listDetails = listDetails
        if (dialog != null && dialog!!.isShowing)
            dialog!!.dismiss()
        mobile = listDetails.patient_mobile
        patientTestDetailLists.addAll(listDetails.testDetails!!)
        val imgCall = requireView().findViewById<ImageView>(R.id.imgCall)
        if (mobile != null) {
            imgCall?.visibility = View.VISIBLE
        } else {
            imgCall?.visibility = View.INVISIBLE
        }
        // A VisitDate in the yyyy-MM-dd HH:mm:ss pattern is shown as abbreviated month, day, year
        // and 12-hour time with AM or PM; text that fails to parse is shown as it was received.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        try {
            val date = formatter.parse(listDetails.VisitDate)
            val p = SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault())
            requireView().findViewById<TextView>(R.id.txtDate)?.text = p.format(date)
            println(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            requireView().findViewById<TextView>(R.id.txtDate)?.text = listDetails.VisitDate
        }

       // total_cost must be non-null; the formatting itself is done by
       // AppUtils.getDefaultPriceFormat.
       requireView().findViewById<TextView>(R.id.txtTotalFees)?.text =
            AppUtils.getDefaultPriceFormat(context!!.resources,listDetails.total_cost!!,true)
        requireView().findViewById<RelativeLayout>(R.id.rlTotal)!!.visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.txtMemName)?.text = listDetails.name

        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }

        // Only an empty string hides the button, so a null URL still shows it; the click handler
        // then skips the download because it treats null and empty alike.
        if (listDetails.reportUrl != null && listDetails.reportUrl == "") {
            requireView().findViewById<TextView>(R.id.btnViewReports)?.visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.btnViewReports)?.visibility = View.VISIBLE
        }


        // Same rule as the click handler, except that here the flag must also be non-null; a null
        // flag hides the button even when a URL is present.
        if(listDetails.is_dicom_image_available != null && !(listDetails.is_dicom_image_available !=null && listDetails.is_dicom_image_available ==0) && (!(listDetails.dicom_image_url.isNullOrEmpty()))){
            requireView().findViewById<TextView>(R.id.btnViewBiComImage)?.visibility = View.VISIBLE
        }else{
            requireView().findViewById<TextView>(R.id.btnViewBiComImage)?.visibility = View.GONE
        }
    }

    override fun onAuthFail() {
        super.onAuthFail()
        // Only the dialog is handled here; everything else about the auth failure is left to the
        // base class.
        if (dialog != null && dialog!!.isShowing)
            dialog!!.dismiss()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code tells which pending action to resume once the user answers the
        // permission prompt.
        if (requestCode == PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC) {
            if (grantResults.size > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                // The download resumes with the same empty-URL check as the button handler.
                if (!listDetails?.reportUrl.isNullOrEmpty()) {
                    val linkUri = Uri.parse(listDetails!!.reportUrl)
                    downoadReport(linkUri)
                }
            } else {
                // The notice is skipped when the fragment is no longer added, so no message is
                // shown for a detached screen.
                if(isAdded){
                    showMsg("Notice", "We require this permission to download your report!")
                }

            }

        } else if (requestCode == PermissionManager.CALL_PHONE_PERMISSION_RC) {
            if (grantResults.size > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                makeCall()
            } else {
                if(isAdded){
                    showMsg("Notice", "We require this permission to make this call!")
                }
            }
        }
    }

    /**
     * Each option dismisses the sheet and downloads either the descriptive or the normal report
     * URL from the loaded details, which must already be set.
     */
    private fun initBottomSheet() {
        bottomSheetView = layoutInflater.inflate(R.layout.fragment_view_report_options, null)
        val txtDescReport = bottomSheetView?.findViewById<TextView>(R.id.txtDescriptiveReport)
        val txtNormalReport = bottomSheetView?.findViewById<TextView>(R.id.txtNormalReport)
        bottomSheetDialog = BottomSheetDialog(requireActivity())
        bottomSheetDialog!!.setContentView(bottomSheetView!!)
        bottomSheetBehavior = BottomSheetBehavior.from((bottomSheetView!!.parent as View))

        txtDescReport?.setOnClickListener {
            bottomSheetDialog?.dismiss()
            val linkUri = Uri.parse(listDetails!!.descriptiveReportUrl)
            downoadReport(linkUri)
        }
        txtNormalReport?.setOnClickListener {
            bottomSheetDialog?.dismiss()
            val linkUri = Uri.parse(listDetails!!.reportUrl)
            downoadReport(linkUri)
        }
    }


    /**
     * The URL is passed on only while fragmentManager is non-null, together with this layout's
     * progress bar, to the inherited download method.
     */
    private fun downoadReport(linkUri: Uri) {
        if (fragmentManager != null) {
            val url: String = linkUri.toString()
            val loading = requireView().findViewById<ProgressBar>(R.id.progressbar)!!
            download(url,loading)
        }
    }

    /**
     * Matches onError: the dialog is dismissed and the message shown only while an activity is
     * attached.
     */
    override fun onCancelPatientTestBookingFailure(mobileMsg: String) {
        if (activity != null) {
            if (dialog != null && dialog!!.isShowing)
                dialog!!.dismiss()
        }
        if (activity != null) {
            messageDialogue("Error", mobileMsg)
        }
    }

    override fun onCancelPatientTestBookingSuccess(mobileMsg: String) {
        if (activity != null) {
            if (dialog != null && dialog!!.isShowing)
                dialog!!.dismiss()
        }
        // Posting it as sticky keeps the event available to subscribers that register after this
        // fragment has been popped.
        EventBus.getDefault().postSticky(WeeklyTabEvent.CurrentWeeklyEvent())
        fragmentManager?.popBackStack()


        // The success message appears only if the fragment is still added after the pop request.
        if(isAdded){
            showMsg("Success", mobileMsg)
        }


    }

}
