/*
 * Shows one booking: its date, total fee, member name, and the tests and profiles it covers. The
 * booking ID comes from the fragment arguments, and onViewCreated builds the adapter over
 * myFamilyData. The request is sent after that, from onActivityCreated and again on each
 * swipe-to-refresh. A progress dialog shows while waiting and is closed by either the error
 * callback or the details callback; on success the shared list is refilled and the adapter is
 * notified.
 */
package com.solreren.doc.ui.fragments.bookingDetails

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.bookingHistoryDetails.HistoryDetailsData
import com.solreren.doc.data.network.models.bookingHistoryDetails.TestDetail
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_hisroty_details.*
import java.text.SimpleDateFormat
import java.util.Locale

class BookigDetailsFragment : BaseFragment() {
    private var adapter: BookingDetailsAdapter? = null
    private var dialog: ProgressDialog? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * The adapter receives this same list instance, so the list must be cleared and refilled in
     * place rather than replaced.
     */
    internal var myFamilyData: ArrayList<TestDetail> = ArrayList()
    private var bookingID: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This throws if the fragment was created without arguments. A missing BOOKING_ID leaves
        // bookingID null, which makes getTestHistory throw later.
        val args = arguments!!
        bookingID = args.getString("BOOKING_ID")
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_hisroty_details, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTestHistory()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created here, before onActivityCreated sends the request, so the response
        // handler can rely on the adapter already being set.
        initAdapter()
        txtTitle!!.text = "Booking ID : $bookingID"
        registerEvents()
        imgBack.setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager!!.popBackStack()
            }
        }

    }

    private fun registerEvents() {
        swipe!!.setOnRefreshListener {
            // The swipe spinner stops at once, and the progress dialog opened by getTestHistory
            // shows the wait instead.
            swipe!!.isRefreshing = false
            getTestHistory()
        }
    }


    private fun getTestHistory() {
        dialog = ProgressDialog.show(activity, "", "Please Wait...")
        // The fragment passes itself to the presenter. The response and error overrides below
        // dismiss the dialog opened just above.
        val presenter = DoctorAppPresenterImpl(this)
        val token = Pref.getString("TOKEN")
        presenter.getTestHistory(token, bookingID!!)
    }


    private fun initAdapter() {
        linearLayoutManager = LinearLayoutManager(activity)
        rvBookedTests!!.layoutManager = linearLayoutManager
        adapter = BookingDetailsAdapter(requireActivity(), myFamilyData)
        rvBookedTests!!.setHasFixedSize(true)
        rvBookedTests!!.adapter = adapter
    }

    override fun onError(msg: String) {
        super.onError(msg)
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onGetHistoryDetailsResponse(data: HistoryDetailsData) {
        super.onGetHistoryDetailsResponse(data)
        myFamilyData.clear()
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        // Tests are added before profiles, so every test row comes first in the list. If either
        // list is null, this throws.
        myFamilyData.addAll(data.testDetails!!)
        myFamilyData.addAll(data.profileDetails!!)

        val format = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
        val model = data.userDetails!!
        txtDate!!.text = format.format(model.added_on)
        txtTotalFees!!.text = "₦ " + model.total_amount
        txtMemName!!.text = model.name

        adapter!!.notifyDataSetChanged()
    }
}
