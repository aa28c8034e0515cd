/*
 * Loads the doctor's month-by-month earnings page by page through DoctorAppPresenterImpl, lists
 * them with OverAllWalletAdapter and opens a detail fragment for a tapped month. onViewCreated
 * builds the layout manager and adapter before registerEvents, whose scroll listener needs that
 * layout manager. onActivityCreated then creates the presenter and requests the first page.
 * Results arrive in onGetMonthWiseBusinessData, which fills the shared dataLists, toggles the
 * empty-state layout and posts the overall total over EventBus. While resumed, the fragment also
 * answers OverlAllWeeklyTabEvent by posting the last known total again.
 */
package com.solreren.doc.ui.fragments.myBusiness.overall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.businessByMonth.MonthList
import com.solreren.doc.data.network.models.businessByMonth.MonthListData
import com.solreren.doc.data.network.models.wallet.weekly.ListingDates
import com.solreren.doc.events.OverlAllWeeklyTabEvent
import com.solreren.doc.events.TotalAmountOverallMyPatients
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.base.fragment.DoctorAppFragmentsMVP
import com.solreren.doc.ui.fragments.myBusiness.overall.monthlyEarningsDetails.MonthlyEarningsDetailsFragment
import com.solreren.doc.utils.EndlessRecyclerViewScrollListener
import com.solreren.doc.utils.Logger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OverAllWeekFragment : BaseFragment(),  OnMonthClickListener {

    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    private var token: String? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var adapter: OverAllWalletAdapter? = null
    private var listingDate: ListingDates? = null
    private var scrollListener: EndlessRecyclerViewScrollListener? = null


    /**
     * Sent as the offset by getMonthWiseData; the value "0" also makes the next result replace the
     * list instead of extending it.
     */
    var OFFSET = "0"
    var LIMIT = "10"
    /**
     * Same list instance the adapter displays; it is changed in place here, so
     * notifyDataSetChanged picks up the new rows.
     */
    var dataLists = ArrayList<MonthList>()

    /**
     * Last total earning from the server, reposted as TotalAmountOverallMyPatients; it starts at
     * "0", and if a response carries no total it becomes null and the posts stop.
     */
    private var totalAmountOverall: String?="0"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_current_week, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        initAdapter()
        registerEvents()

    }

    fun showLoading() {
        // findViewById returns null when the layout has no swipe view, so the refresh indicator is
        // only touched when that view exists.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe) != null)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = true
    }

    fun hideLoading() {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe) != null)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
    }

    private fun initAdapter() {
        // Must run before registerEvents, whose scroll listener dereferences this layout manager
        // with !!.
        linearLayoutManager = LinearLayoutManager(activity)
        if (requireView().findViewById<RecyclerView>(R.id.rvCurrentWeek) != null)
            requireView().findViewById<RecyclerView>(R.id.rvCurrentWeek).layoutManager =
                linearLayoutManager
        adapter = OverAllWalletAdapter(requireActivity(), dataLists, this)
        if (requireView().findViewById<RecyclerView>(R.id.rvCurrentWeek) != null)
            requireView().findViewById<RecyclerView>(R.id.rvCurrentWeek).setHasFixedSize(true)

        if (requireView().findViewById<RecyclerView>(R.id.rvCurrentWeek) != null)
            requireView().findViewById<RecyclerView>(R.id.rvCurrentWeek).adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the adapter and scroll listener already exist when the
        // first page is requested.
        getMonthWiseData()

        showLoading()
    }

    private fun getMonthWiseData() {
        // A new presenter is created on each call, including every pull-to-refresh; load-more
        // requests made before the first call find it null and are skipped by the safe call.
        doctorAppPresenter = DoctorAppPresenterImpl(this as DoctorAppFragmentsMVP)
        token = Pref.getString("TOKEN")
        showLoading()
        // token!! throws if no TOKEN is stored in preferences.
        doctorAppPresenter?.getMonthWiseData(token!!, OFFSET, LIMIT)//offset month list getting
    }

    override fun onGetMonthWiseBusinessData(listDetails: MonthListData) {
        super.onGetMonthWiseBusinessData(listDetails)
        // The response can arrive after the view is destroyed, and requireView would then throw,
        // so the handler stops here.
        if (view == null) return
        hideLoading()

        // listDetails must be non-null; an empty page shows rl_nodata and a non-empty page hides
        // it.
        if (listDetails.listDetails!!.isEmpty()) {

            if(null!= requireView().findViewById<RelativeLayout>(R.id.rl_nodata))
                requireView().findViewById<RelativeLayout>(R.id.rl_nodata).visibility=
                View.VISIBLE
        } else {
            if(null!= requireView().findViewById<RelativeLayout>(R.id.rl_nodata))
                requireView().findViewById<RelativeLayout>(R.id.rl_nodata).visibility =
                View.GONE
        }

        if (isAdded) {

            totalAmountOverall =listDetails.toalEarning

            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing) {
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe) != null)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing =
                        false
            }
            // When OFFSET is "0" (compared ignoring case), the old rows are cleared first, so a
            // refresh replaces them instead of appending duplicates.
            if (OFFSET.equals("0", true)) {
                dataLists.clear()
            }
            dataLists.addAll(listDetails.listDetails!!)

            adapter?.notifyDataSetChanged()
            if(totalAmountOverall!=null)
            {
                // Tells subscribers the overall total, tagged "overall patients".
                EventBus.getDefault().post(TotalAmountOverallMyPatients(totalAmountOverall!!,"overall patients"))

            }


        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        if (isAdded) {
            showMsg("Error", msg)

        }
    }

    private fun registerEvents() {


        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe) != null)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
                getMonthWiseData()

            }
        // Each time the endless-scroll listener asks for more, the page number it supplies is sent
        // as the offset with the same LIMIT, and the reply comes back through
        // onGetMonthWiseBusinessData.
        scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager!!) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                Logger.log("page=$page")
                doctorAppPresenter?.getMonthWiseData(token!!, page.toString(), LIMIT)//offset month list getting


            }
        }

        if (requireView().findViewById<RecyclerView>(R.id.rvCurrentWeek) != null)
            requireView().findViewById<RecyclerView>(R.id.rvCurrentWeek)
                .addOnScrollListener(scrollListener!!)


    }

    override fun onResume() {
        super.onResume()
        // Registered only between onResume and onPause, so tab events posted while the fragment is
        // paused are not received.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tabEvent: OverlAllWeeklyTabEvent) {

        // Answers each tab event by reposting the total kept from the last response, without
        // making a new request.
        if(totalAmountOverall!=null)
        {
            EventBus.getDefault().post(TotalAmountOverallMyPatients(totalAmountOverall!!,"overall patients"))

        }
    }

    override fun onMonthClick(monthList: MonthList) {
        val fragment = MonthlyEarningsDetailsFragment()
        val bundle = Bundle()
        // toString turns a null field into the text "null", so the detail fragment always receives
        // all three keys.
        bundle.putString("MONTH", monthList.monthName.toString())
        bundle.putString("YEAR", monthList.yearName.toString())
        bundle.putString("YEARMONTH", monthList.yearMonth.toString())
        fragment.arguments = bundle

        // Adds the detail screen over rootLayout through the parent fragment's manager and pushes
        // it on the back stack as "monthDetails", so Back removes it; without a parent fragment
        // nothing happens.
        parentFragment?.fragmentManager?.beginTransaction()
            ?.add(R.id.rootLayout, fragment)
            ?.addToBackStack("monthDetails")?.commit()
    }
}
