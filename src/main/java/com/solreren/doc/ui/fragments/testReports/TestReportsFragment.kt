/*
 * Shows a paged, searchable list of the user's test reports and lets the user download a report or
 * open a second view of it. The fragment gives itself to DoctorAppPresenterImpl, sends list
 * requests through getReports or the scroll listener, and takes results in
 * onGetPatientTestReports, where pageNum decides whether they replace or extend testReports.
 * Tapping a ready report stores its visit id, URLs and isDiComAvailable flag in fields, because
 * the storage permission check may end the flow and onRequestPermissionsResult has to pick it up
 * again from those fields. When a report has no URL, the details are fetched and
 * onGetPatientTestReportsDetails downloads from the URL they return.
 */
package com.solreren.doc.ui.fragments.testReports

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.testReports.TestReport
import com.solreren.doc.data.network.models.testReports.testReportsDetails.PatientTestDetails
import com.solreren.doc.presenters.DoctorAppPresenter
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.specialWebContent.SpecialWebFragment
import com.solreren.doc.ui.fragments.testReports.testReportsDetails.TestReportsDetailFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.EndlessRecyclerViewScrollListener
import com.solreren.doc.utils.Logger
import com.solreren.doc.utils.PermissionManager

/**
 * Row taps reach onReportClick through OnReportClickListener. Presenter results arrive through
 * overrides of BaseFragment callbacks such as onGetPatientTestReports and onError.
 */
class TestReportsFragment : BaseFragment(), OnReportClickListener {
    private var doctorAppPresenter: DoctorAppPresenter? = null
    private var testReportAdapter: TestReportAdapter? = null
    private var token: String? = null
    internal var testReports = ArrayList<TestReport>()
    private lateinit var dialog: ProgressDialog
    private var visitId = ""
    private var reportUrl = ""
    private var isDiComAvailable = 0
    private var diComUrl = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter and token are set up before any view exists. Every request later uses
        // token!!, so a missing "TOKEN" preference throws on the first request.
        doctorAppPresenter = DoctorAppPresenterImpl(this)
        token = Pref.getString("TOKEN")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_test_report, container, false)
    }

    internal var handler: Handler = Handler()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txtTitle)
            .setText(getString(R.string.page_title_reports))
        // initAdapter has to run before registerEvents, because the scroll listener is built from
        // linearLayoutManager!!, which only initAdapter sets.
        initAdapter()
        registerEvents()
        // pageNum is still 0 here, so the first response replaces the list rather than appending
        // to it.
        getReports("")
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }
    }

    private fun registerEvents() {
        requireView().findViewById<EditText>(R.id.edtSearch)?.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only non-empty text starts a search, so pressing search on a cleared box
                    // does not reload the full list. Pull-to-refresh with empty text does reload
                    // it.
                    if (requireView().findViewById<EditText>(R.id.edtSearch)?.text.toString().length > 0) {
                        // Resetting pageNum makes the search results replace the current list
                        // instead of being appended to it.
                        pageNum = 0
                        getReports(requireView().findViewById<EditText>(R.id.edtSearch)!!.text.toString()
                            .trim())
                    }

                    // The search action is consumed even when no request is sent.
                    return true
                }
                return false
            }

        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {

                override fun onRefresh() {
                    // A refresh keeps the current search text, so a filtered list stays filtered
                    // after it reloads.
                    pageNum = 0
                    getReports(requireView().findViewById<EditText>(R.id.edtSearch)?.text.toString().trim())
                }
            })


        scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager!!) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                // A non-zero pageNum makes onGetPatientTestReports append. The page number is sent
                // as the offset, and the current search text is sent too, so later pages stay
                // filtered.
                pageNum = page
                Logger.log("page=" + page)
                requireView().findViewById<ProgressBar>(R.id.progressbar)?.visibility = android.view.View.VISIBLE
                if (null != doctorAppPresenter) {
                    doctorAppPresenter?.getReports(
                        LIMIT,
                        page.toString(),
                        token!!,
                        requireView().findViewById<EditText>(R.id.edtSearch)?.text.toString().trim()
                    )

                }

            }
        }

        requireView().findViewById<RecyclerView>(R.id.rvPatientReports)?.addOnScrollListener(
            scrollListener!!
        )

    }

    private var scrollListener: EndlessRecyclerViewScrollListener? = null

    private var linearLayoutManager: LinearLayoutManager? = null
    private fun initAdapter() {

        linearLayoutManager = LinearLayoutManager(activity as Context?)
        requireView().findViewById<RecyclerView>(R.id.rvPatientReports)?.layoutManager =
            linearLayoutManager

        // Two click paths are wired here: the row listener (this) opens the details screen, and
        // the lambda handles the ready-report action.
        testReportAdapter =
            TestReportAdapter(requireActivity(), testReports, this) {
                onReportReadyClick(it)
            }

        requireView().findViewById<RecyclerView>(R.id.rvPatientReports)
            ?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvPatientReports)?.adapter =
            testReportAdapter
        // Disabling motion event splitting stops touches from being sent to two rows at once, so
        // two taps cannot start two flows together.
        requireView().findViewById<RecyclerView>(R.id.rvPatientReports)
            ?.setMotionEventSplittingEnabled(false)
    }

    /**
     * 0 means the next response replaces the list. Any other value, set by onLoadMore, means it is
     * appended.
     */
    private var pageNum = 0
    private val offset = "0"

    /**
     * Always requests the first page, because offset is fixed at "0". Later pages are requested
     * only by the scroll listener.
     */
    private fun getReports(srchTxt: String) {
        requireView().findViewById<ProgressBar>(R.id.progressbar)?.visibility = android.view.View.VISIBLE
        if (null != doctorAppPresenter) {
            doctorAppPresenter?.getReports(
                LIMIT,
                offset,
                token!!,
                srchTxt
            )
        }
    }


    override fun onGetPatientTestReports(data: ArrayList<TestReport>) {
        super.onGetPatientTestReports(data)
        // A response can arrive after the view is destroyed. Returning here keeps requireView from
        // throwing.
        if (view == null) return
        requireView().findViewById<ProgressBar>(R.id.progressbar)?.visibility = android.view.View.GONE
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)!!.isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
        }

        // For example, the first page of 20 fills the list, onLoadMore with page 1 appends the
        // next 20 to make 40, and a refresh sets pageNum back to 0 so the next response clears the
        // list first.
        if (pageNum == 0) {
            testReports.clear()
        }
        testReports.addAll(data)
        testReportAdapter?.notifyDataSetChanged()

        // The no-data layout is chosen from the whole list, not from this response, so an empty
        // later page keeps the rows already shown.
        if (testReports.isEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.rl_nodata)?.visibility = android.view.View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_nodata)?.visibility = android.view.View.GONE
        }
    }

    override fun onGetPatientTestReportsDetails(listDetails: PatientTestDetails) {
        super.onGetPatientTestReportsDetails(listDetails)
        // This stops the refresh indicator that onRequestPermissionsResult turns on before
        // fetching details.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
        if (checkPermission(WRITE_EXTERNAL_STORAGE)) {
            // An empty or missing URL in the details means there is nothing to download, and
            // nothing is shown to the user.
            if (!listDetails.reportUrl.isNullOrEmpty()) {
                val reportUri = Uri.parse(listDetails.reportUrl)
                downloadReport(reportUri)
            }
        } else {
            // If the permission is granted, onRequestPermissionsResult continues the flow from the
            // fields set in onReportReadyClick, not from these details.
            requestSpecifiedPermissions(
                arrayOf(
                    WRITE_EXTERNAL_STORAGE,
                    READ_EXTERNAL_STORAGE
                ), PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC
            )
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // Guarded with isAdded because errors can arrive after the fragment is detached, when
        // requireView would throw.
        if (isAdded) {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe) != null) {
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)!!.isRefreshing) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
                }
            }
            if (activity != null) {
                messageDialogue("Message", msg)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC) {
            // Only the first result is checked, and that is WRITE_EXTERNAL_STORAGE, because it
            // comes first in both request arrays.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This branch repeats the one in onReportReadyClick, reading the fields stored
                // before the permission prompt.
                if (isDiComAvailable == 1) {
                    reportSelectionDialog()
                } else {
                    if (reportUrl.length > 0) {
                        val reportUri = Uri.parse(reportUrl)
                        downloadReport(reportUri)
                    } else {
                        // The refresh indicator shows progress while details load.
                        // onGetPatientTestReportsDetails turns it off again.
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = true
                        doctorAppPresenter?.getTestReportsDetails(
                            token!!,
                            visitId
                        )
                    }
                }
            } else {
                if (isAdded) showMsg("Notice", "We require this permission to download your report!")
            }
        }
    }

    companion object {
        // Page size requested from the reports API
        private const val LIMIT = "20"
    }

    override fun onReportClick(testReport: TestReport) {
        val bundle = Bundle()
        // The detail screen reads visit_unique_id under "BOOKING_ID" and visit_id under
        // "VISIT_ID".
        bundle.putString("BOOKING_ID", testReport.visit_unique_id)
        bundle.putString("VISIT_ID", testReport.visit_id)
        val testReportsDetailFragment = TestReportsDetailFragment()
        testReportsDetailFragment.arguments = bundle
        // add rather than replace keeps this list under the detail screen, so popping the back
        // stack returns to it with its state.
        fragmentManager?.beginTransaction()?.add(R.id.rootLayout, testReportsDetailFragment)
            ?.addToBackStack(null)?.commit()
    }

    private fun onReportReadyClick(model: TestReport) {
        // The values are kept in fields so that a permission prompt can interrupt the flow and
        // onRequestPermissionsResult can resume it.
        visitId = model.visit_id!!
        reportUrl = model.reportUrl.toString()
        // A null flag is treated as 0, so only the value 1 offers the choice dialog. Every other
        // value goes straight to the report download.
        isDiComAvailable = if (model.is_dicom_image_available != null) model.is_dicom_image_available!! else 0
        diComUrl = model.dicom_image_url!!

        if (checkPermission(WRITE_EXTERNAL_STORAGE)) {
            if (isDiComAvailable == 1) {
                reportSelectionDialog()
            } else {
                // An empty reportUrl means the URL is not in the list item, so the details call
                // supplies it through onGetPatientTestReportsDetails.
                if (reportUrl.length > 0) {
                    val reportUri = Uri.parse(reportUrl)
                    downloadReport(reportUri)
                } else {
                    doctorAppPresenter?.getTestReportsDetails(
                        token!!,
                        visitId
                    )
                }
            }
        } else {
            requestSpecifiedPermissions(
                arrayOf(
                    WRITE_EXTERNAL_STORAGE,
                    READ_EXTERNAL_STORAGE
                ), PermissionManager.READ_WRITE_STORAGE_PERMISSION_RC
            )
        }

    }

    private fun downloadReport(url: Uri) {
        // A null fragmentManager means the fragment is not attached, and the download is then
        // skipped without any message.
        if (fragmentManager != null) {
            download(url.toString(), requireView().findViewById<ProgressBar>(R.id.progressbar))
        }
    }

    private fun reportSelectionDialog() {
        val dialogBuilder = AlertDialog.Builder(requireContext())
        dialogBuilder.setTitle("Select One")
        val arrayAdapter = ArrayAdapter<String>(requireContext(),
            android.R.layout.simple_list_item_1)
        arrayAdapter.add(getString(R.string.view_report_1))
        arrayAdapter.add(getString(R.string.view_report_2))
        // The chosen item is matched by comparing its text with the string resources, so the two
        // options must have different strings.
        dialogBuilder.setAdapter(arrayAdapter) { _, which ->
            val strName = arrayAdapter.getItem(which)
            val flag=strName == getString(R.string.view_report_1)
            // The first option follows the same URL-or-details path as a report with no second
            // view.
            if (flag) {
                if (reportUrl.length > 0) {
                    val reportUri = Uri.parse(reportUrl)
                    downloadReport(reportUri)
                } else {
                    doctorAppPresenter?.getTestReportsDetails(
                        token!!,
                        visitId
                    )
                }
            } else if (strName==getString(R.string.view_report_2)) {
                if (diComUrl.length > 0) {
                    // The second view is opened on top of this fragment with diComUrl, and going
                    // back returns to the list.
                    fragmentManager?.beginTransaction()?.add(R.id.rootLayout,
                        SpecialWebFragment.getInstance(diComUrl,
                            getString(R.string.report_pdf_title)))
                        ?.addToBackStack(null)?.commit()
                } else {
                    // An empty diComUrl only shows a toast, even though the flag said the second
                    // view was available.
                    AppUtils.showToast(requireContext(), "Something went wrong")
                }
            }
        }
        dialogBuilder.show()
    }

}
