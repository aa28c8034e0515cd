/*
 * Shows the debit transactions for one month and year, passed as MONTH and YEAR arguments, in a
 * list with pull-to-refresh. onCreate attaches a presenter, and onViewCreated builds the adapter
 * over this fragment's own list. onActivityCreated and each swipe ask the presenter for data.
 * OnGetMonthlyDebitResponse then refills that shared list in place and toggles an empty-state
 * panel. The fragment listens on the EventBus only between onResume and onPause. It relays a
 * monthly balance event as a second event type.
 */
package com.solreren.doc.ui.fragments.myHealthies.monthylDebit

import android.content.Context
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
import com.solreren.doc.events.MonthlyOverAllBalanceHealthiesEvent
import com.solreren.doc.events.MonthlyOverAllBalanceHealthiesEvent2
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.myHealthies.OverallDebit.OverAllDebitHealthiesPresenter
import com.solreren.doc.ui.fragments.myHealthies.OverallDebit.OverAllDebitHealthiesView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MonthyDebitFragment : NewBaseFragment(), OverAllDebitHealthiesView {
    private var adapter: MonthlyDebitAdapter? = null
    private var debitHealthiesPresenter: OverAllDebitHealthiesPresenter<OverAllDebitHealthiesView>? = null
    private var month: String? = null
    private var year: String? = null
    /**
     * This same instance is handed to the adapter, so it must be cleared and refilled, never
     * reassigned, or the adapter would keep showing the old list.
     */
    internal var list: MutableList<MonthlyDebitHealthiesList> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        debitHealthiesPresenter = OverAllDebitHealthiesPresenter()
        debitHealthiesPresenter!!.onAttach(this)
        // Missing arguments leave month or year null, which makes getMonthlyDebits throw through
        // !!.
        month = arguments?.getString("MONTH")
        year = arguments?.getString("YEAR")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_monthly_debit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        registerEvents()
    }

    private fun initAdapter() {
        val mLayoutManager = LinearLayoutManager(activity as Context?)
        requireView().findViewById<RecyclerView>(R.id.rvMonthlyDebit)?.layoutManager = mLayoutManager
        // The adapter keeps a reference to list, not a copy, which is what lets
        // OnGetMonthlyDebitResponse update rows in place.
        adapter = MonthlyDebitAdapter(requireActivity(), list)
        requireView().findViewById<RecyclerView>(R.id.rvMonthlyDebit)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvMonthlyDebit)?.adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the adapter exists by the time a response can arrive and
        // reach adapter!!.
        getMonthlyDebits()
    }
    private fun getMonthlyDebits(){
        debitHealthiesPresenter?.getMonthlyDebitTransactions(month!!, year!!, "all")
    }

    private fun registerEvents() {
        // Each pull repeats the same request for the stored month and year.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.setOnRefreshListener {
            getMonthlyDebits()
        }
    }

    override fun OnGetMonthlyDebitResponse(list: List<MonthlyDebitHealthiesList>) {
        // An empty result shows the no-transaction panel and still clears the list below, so old
        // rows disappear.
        if(list.isEmpty()){
            requireView().findViewById<RelativeLayout>(R.id.rl_noTransaction)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_noTransaction)?.visibility = View.GONE
        }
        this.list.clear()
        this.list.addAll(list)
        adapter!!.notifyDataSetChanged()
    }

    override fun OnGetMonthlyDebitResponseError(mobileMsg: String) {
        // Skips the dialog when the fragment is no longer attached to an activity.
        if (activity != null) {
            showMsg("Error", mobileMsg)
        }
    }

    override fun showLoading() {
        super.showLoading()
        // requireView throws if the view has not been created yet, unlike hideLoading, which does
        // nothing when the view is gone.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = true
    }

    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
    }

    // Forwards the monthly balance event as MonthlyOverAllBalanceHealthiesEvent2
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tabEvent: MonthlyOverAllBalanceHealthiesEvent) {
         EventBus.getDefault().post(MonthlyOverAllBalanceHealthiesEvent2())
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause means events posted while paused are not
        // received by this fragment.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Left empty because this fragment only requests the monthly list, not the overall one.
     */
    override fun OnGetOveraLLDebitResponse(list: List<OverAllHealthiesTransactionList>) {

    }
    override fun OnGetOverAllDebitResponseError(mobileMsg: String) {

    }

}
