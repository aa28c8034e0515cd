/*
 * Lists referrals fetched with the stored TOKEN preference and shows them through
 * ReferralsListAdapter, which shares the myReferralsData list. A fetch starts on every resume
 * behind a progress dialog, on swipe-to-refresh, and on each RefreshReferrals event received while
 * resumed. Results arrive in onGetReferralsResponse or onError, which stop both loading indicators
 * and use requireView, so the view must still exist. Buttons add the book-test or add-patient
 * screens over rootLayout on the back stack, and the menu icon pops the back stack.
 */
package com.solreren.doc.ui.fragments.referralslist

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.PatientReferralData
import com.solreren.doc.events.RefreshReferrals
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.addPateient.AddPatientFragment
import com.solreren.doc.ui.fragments.bookTest.NewBookATestFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WecareReferralsListFragment : BaseFragment() {
    /**
     * Null until onCreateView runs initAdapter; onGetReferralsResponse dereferences it with !!.
     */
    private var adapter: ReferralsListAdapter? = null
    private lateinit var linearLayoutManager: LinearLayoutManager;
    /**
     * Kept so onResume can drop a leftover dialog and both result handlers can close it.
     */
    private var dialog: ProgressDialog? = null

    /**
     * Passed to the adapter by reference, so it must be changed in place with clear and addAll;
     * assigning a new list would leave the adapter showing the old one.
     */
    internal var myReferralsData = ArrayList<PatientReferralData>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_referralslist, container, false)
        initAdapter(rootView)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called here rather than in onCreateView because registerEvents uses requireView, which
        // fails until onCreateView has returned.
        registerEvents()
        requireView().findViewById<TextView>(R.id.btnAddMember).setOnClickListener {
            val bundle = Bundle()
            // The book-test screen gets FROM = "wecare" as its argument and is added over
            // rootLayout rather than replacing the list.
            bundle.putString("FROM", "wecare")
            val bookATestFragment = NewBookATestFragment()
            bookATestFragment.arguments = bundle
            fragmentManager?.apply {
                requireFragmentManager().beginTransaction().add(R.id.rootLayout, bookATestFragment).addToBackStack("bookTest").commit()
            }
        }

        requireView().findViewById<ImageView>(R.id.imgMenu).setOnClickListener {
            // The menu icon pops the top back stack entry; it does not open a menu.
            fragmentManager?.popBackStack()
        }
    }


    private fun registerEvents() {
        // The refresh spinner stays on until onGetReferralsResponse or onError turns it off.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            getReferrals()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause limits handling of RefreshReferrals to the
        // resumed state. EventBus throws if the same subscriber is registered twice, so the two
        // calls must stay paired.
        EventBus.getDefault().register(this);
        // Dismisses any dialog left from an earlier resume whose request never finished, so only
        // one dialog is shown.
        dialog?.dismiss()
        dialog = ProgressDialog.show(activity, "", "Please Wait...")
        getReferrals()
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this);

    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so getReferrals always starts there.
     * The event's contents are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(showLoader: RefreshReferrals) {
        getReferrals()
    }

    private fun getReferrals() {
        // A new presenter is built for every fetch, with this fragment passed in.
        var doctorAppPresenterImpl = DoctorAppPresenterImpl(this)
        val token = Pref.getString("TOKEN")
        doctorAppPresenterImpl.getMyReferrals(token)
    }

    // The fragment's view is not attached yet while onCreateView runs, so the inflated layout is passed in
    private fun initAdapter(rootView: View) {
        val context = activity
        linearLayoutManager = LinearLayoutManager(context)
        rootView.findViewById<RecyclerView>(R.id.rcReferrals).setLayoutManager(linearLayoutManager)
        adapter = ReferralsListAdapter(requireActivity(), myReferralsData, this@WecareReferralsListFragment)
        rootView.findViewById<RecyclerView>(R.id.rcReferrals).setHasFixedSize(true)
        rootView.findViewById<RecyclerView>(R.id.rcReferrals).setAdapter(adapter)
    }

    override fun onGetReferralsResponse(data: ArrayList<PatientReferralData>) {
        super.onGetReferralsResponse(data)
        // The list is cleared first so a refresh replaces rows instead of appending; an empty
        // result leaves the list empty and shows txtNodata.
        myReferralsData!!.clear()
        if (data.isEmpty()) {
            requireView().findViewById<TextView>(R.id.txtNodata).setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<TextView>(R.id.txtNodata).setVisibility(View.GONE)
        }
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
        if (dialog != null) {
            if (dialog!!.isShowing()) {
                dialog!!.dismiss()
            }
        }

        // notifyDataSetChanged rebinds every row, since the whole list may have changed.
        myReferralsData!!.addAll(data)
        adapter!!.notifyDataSetChanged()
    }

    override fun onError(msg: String) {
        // On error the current list is left as it was; only the dialog and the refresh spinner are
        // stopped.
        super.onError(msg)
        if (dialog != null) {
            if (dialog!!.isShowing()) {
                dialog!!.dismiss()
            }
        }
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
    }

    fun onAddPatineClick(v:View){
        addPatient()
    }

    fun addPatient() {
        // Adds AddPatientFragment over rootLayout with back stack entry "addpatient";
        // fragmentManager!! throws if the fragment is not attached.
        fragmentManager!!.beginTransaction().add(R.id.rootLayout, AddPatientFragment()).addToBackStack("addpatient").commit()
    }
}
