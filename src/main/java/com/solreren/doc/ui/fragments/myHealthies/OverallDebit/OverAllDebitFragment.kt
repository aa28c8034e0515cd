/*
 * Shows overall debits as one row per month, loaded through a presenter and refreshed by swipe.
 * The presenter is attached in onCreate, the RecyclerView is built in onViewCreated and the first
 * request goes out in onActivityCreated. The presenter then drives the swipe spinner and delivers
 * either rows or an error message. Tapping a row opens a month details fragment.
 */
package com.solreren.doc.ui.fragments.myHealthies.OverallDebit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solreren.doc.R
import com.solreren.doc.data.network.models.myHealthies.monthly.MonthlyDebitHealthiesList
import com.solreren.doc.data.network.models.myHealthies.oveverall.OverAllHealthiesTransactionList
import com.solreren.doc.events.OverllAllBalanceHealthiesEvent
import com.solreren.doc.events.OverllAllBalanceHealthiesEvent2
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.myHealthies.overallHealthiesDetails.MyOverAllDebitHealthiesFragmentDetails
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OverAllDebitFragment : NewBaseFragment(), OverAllDebitHealthiesView, OnMonthClickListener {
    private var debitHealthiesPresenter: OverAllDebitHealthiesPresenter<OverAllDebitHealthiesView>? = null
    private var adapter: OverAllDebitAdapter? = null
    /**
     * This is the same list instance handed to the adapter; it is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    internal var list: MutableList<OverAllHealthiesTransactionList> = ArrayList<OverAllHealthiesTransactionList>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        debitHealthiesPresenter = OverAllDebitHealthiesPresenter()
        debitHealthiesPresenter!!.onAttach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_monthly_debit, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        registerEvents()
    }

    private fun initAdapter() {
        val linearLayoutManager = LinearLayoutManager(activity)
        val rvMonthlyDebit = requireView().findViewById<RecyclerView>(R.id.rvMonthlyDebit)
        rvMonthlyDebit?.layoutManager = linearLayoutManager
        // Passes this fragment as the click listener, so row taps land in onMonthClick.
        adapter = OverAllDebitAdapter(requireActivity(), list, this)
        val rvMonthlyDebit1 = requireView().findViewById<RecyclerView>(R.id.rvMonthlyDebit)
        rvMonthlyDebit1?.setHasFixedSize(true)
        val rvMonthlyDebit2 = requireView().findViewById<RecyclerView>(R.id.rvMonthlyDebit)
        rvMonthlyDebit2?.adapter = adapter
    }

    /**
     * Runs after onViewCreated, so the adapter already exists when a response reaches adapter!!.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getDebits()
    }

    private fun getDebits() {
        // Passes the fixed argument "all" as dr. The presenter calls showLoading first, so the
        // swipe spinner turns on for both the first load and a pull-to-refresh.
        debitHealthiesPresenter?.getOverAllDebitHealthiesTransactions("all")
    }


    private fun registerEvents() {
        val swipe = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
        swipe?.setOnRefreshListener { getDebits() }
    }

    override fun OnGetOveraLLDebitResponse(list: List<OverAllHealthiesTransactionList>) {
        // The answer arrives asynchronously and may come after the view is destroyed, where
        // requireView would throw.
        if (view == null) return
        if (list.isEmpty()) {
            val rlNoTransaction = requireView().findViewById<RelativeLayout>(R.id.rl_noTransaction)
            rlNoTransaction?.setVisibility(View.VISIBLE)
        } else {
            val rlNoTransaction = requireView().findViewById<RelativeLayout>(R.id.rl_noTransaction)
            rlNoTransaction?.setVisibility(View.GONE)
        }
        // Uses clear and addAll in place because the adapter holds this same list object;
        // assigning a new list would leave the adapter showing the old rows.
        this.list.clear()
        this.list.addAll(list)
        adapter!!.notifyDataSetChanged()
    }

    override fun OnGetOverAllDebitResponseError(mobileMsg: String) {
        if (activity != null) showMsg("Message", mobileMsg)
    }

    override fun showLoading() {
        super.showLoading()
        val swipe = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
        swipe?.setRefreshing(true)
    }

    override fun hideLoading() {
        super.hideLoading()
        // Uses the nullable view rather than requireView, so a late callback after the view is
        // gone does nothing instead of throwing.
        val swipe = view?.findViewById<SwipeRefreshLayout>(R.id.swipe)
        swipe?.setRefreshing(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tabEvent: OverllAllBalanceHealthiesEvent) {
        EventBus.getDefault().post(OverllAllBalanceHealthiesEvent2())
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onMonthClick(overAllHealthiesTransactionList: OverAllHealthiesTransactionList) {
        val myOverAllDebitHealthiesFragmentDetails = MyOverAllDebitHealthiesFragmentDetails()
        val bundle = Bundle()
        bundle.putString("MONTH", overAllHealthiesTransactionList.monthName.toString())
        bundle.putString("YEAR", overAllHealthiesTransactionList.yearName.toString())
        bundle.putString("YEARMONTH", overAllHealthiesTransactionList.yearMonth)
        myOverAllDebitHealthiesFragmentDetails.arguments = bundle
        // Adds the details over the current content in rootLayout instead of replacing it, and the
        // back stack entry lets Back return here. Without a parent fragment the chain stops and
        // nothing opens.
        parentFragment?.fragmentManager?.beginTransaction()?.add(R.id.rootLayout, myOverAllDebitHealthiesFragmentDetails)?.addToBackStack("monthDetails")?.commit()
    }

    /**
     * Required by OverAllDebitHealthiesView; this fragment only requests the overall list, so
     * monthly results are not handled.
     */
    override fun OnGetMonthlyDebitResponse(list: List<MonthlyDebitHealthiesList>) {
    }

    override fun OnGetMonthlyDebitResponseError(mobileMsg: String) {

    }
}
