/*
 * Shows the current week's wallet transactions in a swipe-to-refresh list and reports the week's
 * total over EventBus. A fetch starts when the activity is created, on a swipe, or on a sticky
 * CurrentWeeklyEvent. Each fetch builds a DoctorAppPresenterImpl with the stored token, and the
 * answer comes back through onGetWeeklyTransactionResponse or onError. The response refills
 * dataLists in place, which WeeklyWalletAdapter shares, and then posts the total. Tapping a row
 * opens TestReportsDetailFragment over rootLayout through the parent fragment's manager.
 */
package com.solreren.doc.ui.fragments.myBusiness.currentWeek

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
import com.solreren.doc.data.network.models.wallet.weekly.DataList
import com.solreren.doc.data.network.models.wallet.weekly.ListingDates
import com.solreren.doc.data.network.models.wallet.weekly.WeeklyWalletData
import com.solreren.doc.events.TotalAmountWeeklyMyPatients
import com.solreren.doc.events.WeeklyTabEvent
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.testReports.testReportsDetails.TestReportsDetailFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CurrentWeekFragment : BaseFragment(), OnCurrentWeekBookingClickListener {


    private var listingDates: ListingDates? = null
    /**
     * The adapter is given this same instance, so the list must be changed in place with clear and
     * addAll, not reassigned, or the list on screen stops showing updates.
     */
    internal var dataLists = ArrayList<DataList>()
    /**
     * Starts at "0", so a WeeklyTabEvent that arrives before any response still posts a value.
     * After a response with a null total, nothing is posted, either here or on later tab events.
     */
    private var totalAMount: String? = "0"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_current_week, container, false)
    }

    /**
     * Set in initAdapter during onViewCreated and null before that, which the safe call in the
     * response handler tolerates.
     */
    private var adapter: WeeklyWalletAdapter? = null

    fun showLoading() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = true
    }

    fun hideLoading() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
    }

    private fun initAdapter() {
        val layoutManager = LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.rvCurrentWeek)?.layoutManager = layoutManager

        adapter = WeeklyWalletAdapter(requireActivity(), dataLists, this)
        view?.findViewById<RecyclerView>(R.id.rvCurrentWeek)?.setHasFixedSize(true)
        view?.findViewById<RecyclerView>(R.id.rvCurrentWeek)?.adapter = adapter
    }

    /**
     * The adapter and the refresh listener are set up here, before onActivityCreated starts the
     * first fetch, so the first response finds the list wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        registerEvents()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getWeeklyWallet()
        showLoading()
    }

    private fun registerEvents() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.setOnRefreshListener {
            getWeeklyWallet()
        }
    }

    private fun getWeeklyWallet() {
        // A new presenter is made for each request, and its answer comes back to this fragment's
        // response or error callback.
        val presenter = DoctorAppPresenterImpl(this)
        val token = Pref.getString("TOKEN")
        showLoading()
        presenter.getWeeklyTransaction(token)
    }

    override fun onGetWeeklyTransactionResponse(
        getWeeklyWalletData: WeeklyWalletData
    ) {
        super.onGetWeeklyTransactionResponse(getWeeklyWalletData)

        // An empty list shows the no-data panel. The list is still cleared below, so old rows also
        // disappear.
        if (getWeeklyWalletData.dataList?.isEmpty()!!)
            view?.findViewById<RelativeLayout>(R.id.rl_nodata)?.visibility = View.VISIBLE
        else
            view?.findViewById<RelativeLayout>(R.id.rl_nodata)?.visibility = View.GONE

        hideLoading()
        if (!isAdded) {
            return
        }

        view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.let {
            if (it.isRefreshing) {
                it.isRefreshing = false
            }
        }

        // Clearing before addAll replaces the rows instead of appending to them, so repeated
        // refreshes don't duplicate entries.
        dataLists.clear()

        totalAMount = getWeeklyWalletData.totalAmount
        listingDates = getWeeklyWalletData.listingDates
        dataLists.addAll(getWeeklyWalletData.dataList!!)
        adapter?.notifyDataSetChanged()

        // Posts the total with its label for subscribers.
        if (totalAMount != null) {
            EventBus.getDefault()
                .post(TotalAmountWeeklyMyPatients(totalAMount.toString(), "patients this week"))
        }


    }

    /**
     * The spinner stops first, and the message is shown only while the fragment is attached.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        hideLoading()
        if (!isAdded) {
            return
        }
        showMsg("Error", msg)
    }


    /**
     * Events are received only while the fragment is resumed. The sticky CurrentWeeklyEvent is the
     * exception, because EventBus delivers it again on register.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    /**
     * A tab switch re-posts the cached total without making a new request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tabEvent: WeeklyTabEvent) {
        if (totalAMount != null) {
            EventBus.getDefault()
                .post(TotalAmountWeeklyMyPatients(totalAMount.toString(), "patients this week"))
        }
    }

    /**
     * Because this subscription is sticky, the latest CurrentWeeklyEvent posted before
     * registration is delivered on the next onResume and starts a refetch.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(tabEvent: WeeklyTabEvent.CurrentWeeklyEvent) {
        getWeeklyWallet()
    }


    /**
     * Passes the booking's unique id and its visit id, both as strings, to the detail screen.
     */
    override fun onBookingClick(dataList: DataList) {
        val bundle = Bundle()
        bundle.putString("BOOKING_ID", dataList.visit_unique_id)
        bundle.putString("VISIT_ID", dataList.visit_id.toString())
        val appointmentDetailsFragment = TestReportsDetailFragment()
        appointmentDetailsFragment.arguments = bundle
        // Runs only when this fragment has a manager. The detail fragment is added through the
        // parent fragment's manager onto rootLayout, with back-stack entry "monthDetails", so Back
        // returns here.
        fragmentManager?.let {
            parentFragment?.fragmentManager
                ?.beginTransaction()
                ?.add(R.id.rootLayout, appointmentDetailsFragment)
                ?.addToBackStack("monthDetails")
                ?.commit()
        }
    }

}
