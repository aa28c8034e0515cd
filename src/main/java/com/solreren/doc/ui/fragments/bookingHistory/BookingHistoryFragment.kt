/*
 * Loads booking history through a presenter using a token read from preferences, lists it, and
 * opens a details screen when an entry is tapped. onViewCreated first wires the swipe refresh and
 * the adapter. onActivityCreated then shows a progress dialog and starts the first request.
 * Results come back through onGetBookingHistoryResponse or onError, and both dismiss the dialog
 * and stop the refresh spinner. On success, historyLists is refilled in place, and the adapter
 * holds that same list, so notifyDataSetChanged makes the new rows appear.
 */
package com.solreren.doc.ui.fragments.bookingHistory

import android.app.ProgressDialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.bookingHistory.BookingHistoryList
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.bookingDetails.BookigDetailsFragment

class BookingHistoryFragment : BaseFragment(), OnHistoryClickListener {
    private var linearLayoutManager: LinearLayoutManager? = null
    private var adapter: BookingHistoryAdapter? = null
    private var dialog: ProgressDialog? = null

    /**
     * The adapter holds this same object. It must be changed in place and never reassigned, or the
     * adapter keeps showing the old list.
     */
    internal var historyLists: ArrayList<BookingHistoryList> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_booking_history, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEvents()
        initAdapter()
        // The activity check comes first because requireActivity throws when the fragment is
        // detached.
        view.findViewById<ImageView>(R.id.imgMenu).setOnClickListener {
            if (activity != null)
                requireActivity().findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START, true)
        }
    }


    private fun registerEvents() {
        // The view!! is safe only because this is called from onViewCreated, once the view exists.
        val swipe = view!!.findViewById(R.id.swipe) as SwipeRefreshLayout
        swipe.setOnRefreshListener {
            getBookingHistory()

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog blocks the screen until the first response. Both response handlers dismiss
        // it.
        dialog = ProgressDialog.show(activity, "", "Please Wait...")
        getBookingHistory()

    }

    private fun getBookingHistory() {
        // A new presenter is built for every request, and this fragment is passed to it.
        val mPresenter = DoctorAppPresenterImpl(this)
        // Each request sends the token stored under the key TOKEN.
        val token = Pref.getString("TOKEN")
        mPresenter.getBookingHistory(token)
    }

    private fun initAdapter() {
        linearLayoutManager = LinearLayoutManager(activity)
        val rvHistory = view!!.findViewById<RecyclerView>(R.id.rvHistory)
        rvHistory.layoutManager = linearLayoutManager
        adapter = BookingHistoryAdapter(requireActivity(), historyLists, this)
        rvHistory.setHasFixedSize(true)
        rvHistory.adapter = adapter

    }

    override fun onError(msg: String) {
        super.onError(msg)
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        // The safe calls cover a response that arrives after the view has been destroyed.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
    }

    override fun onGetBookingHistoryResponse(data: ArrayList<BookingHistoryList>) {
        super.onGetBookingHistoryResponse(data)
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }

        // If the view is gone, nothing below runs, so the list and adapter stay as they were.
        val root = view ?: return
        // An empty result shows the instruction card in place of rows.
        if (data.isEmpty()) {
            root.findViewById<CardView>(R.id.cardInstruct).visibility = View.VISIBLE
        } else{
            root.findViewById<CardView>(R.id.cardInstruct).visibility = View.GONE
        }
        val swipe = root.findViewById<SwipeRefreshLayout>(R.id.swipe)
        if (swipe != null) {
            if (swipe.isRefreshing) {
                swipe.isRefreshing = false
            }
        }
        // Clearing and refilling keeps the same list object that the adapter reads.
        historyLists.clear()
        historyLists.addAll(data)
        // The adapter!! holds here because initAdapter ran when the view was created, and the view
        // still exists at this point.
        adapter!!.notifyDataSetChanged()
    }

    override fun onHistoryClick(bookingHistoryList: BookingHistoryList) {
        val bundle = Bundle()
        // The details screen receives the booking's trasNo under the key BOOKING_ID.
        bundle.putString("BOOKING_ID", bookingHistoryList.trasNo)
        val fragment = BookigDetailsFragment()
        fragment.arguments = bundle
        val fragmentManager = fragmentManager
        // add keeps this fragment underneath the details one. The back stack entry lets Back
        // remove the details fragment and show this list again.
        fragmentManager!!.beginTransaction().add(R.id.rootLayout, fragment).addToBackStack(null)
            .commit()

    }

}
