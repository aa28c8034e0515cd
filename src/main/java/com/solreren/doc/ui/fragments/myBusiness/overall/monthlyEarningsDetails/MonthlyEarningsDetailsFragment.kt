/*
 * Shows the earnings entries for one month as a list that can be refreshed, and opens a report
 * detail screen when an entry is tapped. On creation it reads the month, year and title from its
 * arguments and the stored token. Once the activity exists it shows a progress dialog and asks the
 * presenter for that month's entries, and swipe-to-refresh sends the same request again. The
 * presenter answers through onGetMonthylEarningsDetails, onError or onAuthFail, and each of these
 * dismisses the dialog if it is showing. Results are copied into the list the adapter was given in
 * initAdapter, so the rows update after notifyDataSetChanged.
 */
package com.solreren.doc.ui.fragments.myBusiness.overall.monthlyEarningsDetails

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.monthlyEarningsDetails.MonthlyEarningsDetailsRequest
import com.solreren.doc.data.network.models.monthlyEarningsDetails.MonthlyEarningsList
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.testReports.testReportsDetails.TestReportsDetailFragment

import kotlinx.android.synthetic.main.fragment_monthyl_earnings_details.*

class MonthlyEarningsDetailsFragment : BaseFragment(), OnBookingClickListener {
    private var token: String? = null
    private var dialog: ProgressDialog? = null
    private var adapter: MonthyEarningsAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    private var month: String? = null
    private var year: String? = null
    private var yearmonth: String? = null

    // The adapter keeps a reference to this exact list, so it is cleared and refilled in place;
    // assigning a new list here would leave the adapter showing the old rows.
    private var monthlyEarningsLists: ArrayList<MonthlyEarningsList> = ArrayList()

    // Every fetch asks for offset 0 and limit 10, so a refresh reloads the same first page instead
    // of appending to it.
    companion object {
        private const val PAGE = "1"
        private const val LIMIT = "10"
        private const val OFFSET = "0"
    }

    // The fragment must be created with arguments and a stored token: arguments!! throws without
    // them, and a missing MONTH or YEAR fails later in getMonthDetails.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doctorAppPresenter = DoctorAppPresenterImpl(this)
        token = Pref.getString("TOKEN")
        month = arguments!!.getString("MONTH")
        year = arguments!!.getString("YEAR")
        yearmonth = arguments!!.getString("YEARMONTH")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_monthyl_earnings_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        txtTitle?.text = yearmonth
        initAdapter()
        registerEvents()
        // Back pops the top entry of the fragment manager's back stack.
        imgBack.setOnClickListener {
            if (fragmentManager != null)
                fragmentManager?.popBackStack()
        }
    }

    private fun registerEvents() {
        swipe?.setOnRefreshListener {
            getMonthDetails()
        }
    }

    // The request starts here, after the activity exists, because the progress dialog needs the
    // activity.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog = ProgressDialog.show(activity, "", "Please Wait...")
        getMonthDetails()

    }

    // The first load and refresh both use this method; on refresh no dialog is shown, and the
    // swipe spinner is the only progress sign.
    private fun getMonthDetails() {
        val detailsRequest =
            MonthlyEarningsDetailsRequest(month!!, year!!, OFFSET, LIMIT)
        doctorAppPresenter?.getMonthlyEarningsDetails(token!!, detailsRequest)
    }

    private fun initAdapter() {
        linearLayoutManager = LinearLayoutManager(activity as Context?)
        rvHistory?.layoutManager = linearLayoutManager

        adapter = MonthyEarningsAdapter(requireActivity(), monthlyEarningsLists, this)
        rvHistory?.setHasFixedSize(true)
        rvHistory?.adapter = adapter
    }

    // The error dialog appears only while the fragment is still attached to an activity.
    override fun onError(msg: String) {
        super.onError(msg)

        if (dialog != null && dialog!!.isShowing)
            dialog!!.dismiss()
        if (activity != null)
            messageDialogue("Error", msg)
    }

    override fun onAuthFail() {
        super.onAuthFail()

        if (dialog != null && dialog!!.isShowing)
            dialog!!.dismiss()
    }

    // An empty result shows the instruction card and leaves the list empty; any other result hides
    // the card and replaces all rows.
    override fun onGetMonthylEarningsDetails(listDetails: ArrayList<MonthlyEarningsList>) {
        super.onGetMonthylEarningsDetails(listDetails)

        if (dialog != null && dialog!!.isShowing)
            dialog!!.dismiss()
        if (listDetails.isEmpty()) {
            cardInstruct?.visibility = View.VISIBLE
        } else {
            cardInstruct?.visibility = View.GONE
        }
        if (swipe != null && swipe!!.isRefreshing)
            swipe?.isRefreshing = false

        monthlyEarningsLists.clear()
        monthlyEarningsLists.addAll(listDetails)
        adapter?.notifyDataSetChanged()
    }

    // The tapped entry's visit_unique_id and visit_id go to the detail screen. Using add instead
    // of replace keeps this fragment underneath, so Back returns to it.
    override fun onBookingClick(earningsList: MonthlyEarningsList) {
        var bundle = Bundle()
        bundle.putString("BOOKING_ID", earningsList.visit_unique_id)
        bundle.putString("VISIT_ID", earningsList.visit_id.toString())
        var testReportsDetailFragment = TestReportsDetailFragment()
        testReportsDetailFragment.arguments = bundle

        fragmentManager?.beginTransaction()?.add(
            R.id.rootLayout,
            testReportsDetailFragment
        )?.addToBackStack(null)?.commit()
    }

}
