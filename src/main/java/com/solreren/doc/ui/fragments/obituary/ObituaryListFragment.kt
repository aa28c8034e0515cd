/*
 * Shows the obituary list in a RecyclerView and loads it through ObituaryPresenter each time the
 * fragment resumes or the user swipes to refresh. The presenter is created and attached in
 * onCreate, so it is ready before onResume starts the first load. Results come back in
 * onObituaryList, which refills casesList in place and switches between the list and a no-data
 * message. The adapter holds that same list, so notifyDataSetChanged shows the new rows. Tapping a
 * row or the case-of-the-day banner adds a new fragment over rootLayout with a back-stack entry.
 */
package com.solreren.doc.ui.fragments.obituary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solreren.doc.R
import com.solreren.doc.data.network.models.dashboard.ObituaryRead
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.WebFragment
import com.solreren.doc.utils.FirebaseEventsLogUtil

class ObituaryListFragment : NewBaseFragment(), ObituaryView, OnObituaryClickListener {
    /**
     * Built in initAdapter once the view exists; it is nullable, so a result that arrives earlier
     * skips the refresh.
     */
    private var adapter: ObituaryListAdapter? = null

    private var casesOfTheWeekPresenter: ObituaryPresenter<ObituaryView>? = null
    /**
     * The adapter holds this exact instance, so the list must be changed in place and never
     * reassigned, or the adapter would keep the old rows.
     */
    private var casesList = ArrayList<ObituaryRead>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        casesOfTheWeekPresenter = ObituaryPresenter()
        // Attaching makes this fragment the presenter's mvpView, so its callbacks reach
        // showLoading, onObituaryList and the rest; it happens once per fragment instance.
        casesOfTheWeekPresenter?.onAttach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_obituary_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        registerEvents()
    }

    /**
     * Needs the inflated view, which is why onViewCreated calls it.
     */
    private fun registerEvents() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
            ?.setOnRefreshListener {
                // Uses the same load as onResume; the spinner turns off when the presenter calls
                // hideLoading.
                getCasesofTheDay()
            }
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            // Pops the top back-stack entry, which is this fragment's when it was added with
            // addToBackStack.
            fragmentManager?.popBackStack()
        }
        requireView().findViewById<ImageView>(R.id.imgCaseOfTheDay)?.setOnClickListener {
            // The analytics event and the navigation run only when a fragment manager is present.
            fragmentManager?.apply {
                FirebaseEventsLogUtil.firebaseLogEvent(
                    requireContext(),
                    "case_of_the_day_banner_clicked"
                )
                // add rather than replace keeps the list underneath, and addToBackStack lets back
                // remove the web page again.
                beginTransaction()
                    .add(
                        R.id.rootLayout,
                        WebFragment.getInstance(
                            "http://cdn.clinic.example/html/case-of-day.html",
                            "Case of the day"
                        ),
                        "codweb"
                    )
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    private fun initAdapter() {
        val mLayoutManager = LinearLayoutManager(
            activity
        )
        requireView().findViewById<RecyclerView>(R.id.rvCassesofTheweek)?.layoutManager = mLayoutManager
        // Passes this fragment as the click listener, so row taps reach onObituaryClick.
        adapter = ObituaryListAdapter(requireActivity(), casesList, this)
        requireView().findViewById<RecyclerView>(R.id.rvCassesofTheweek)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvCassesofTheweek)?.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so the list is reloaded each time the fragment becomes active
        // again.
        getCasesofTheDay()
    }

    fun getCasesofTheDay() {
        casesOfTheWeekPresenter?.getObituaryList()
    }

    override fun onObituaryList(data: ArrayList<ObituaryRead>) {
        // The list is cleared first, so it always holds exactly the latest result. For example, 3
        // items show the list with 3 rows, and 0 items hide it and show txtNoData.
        casesList.clear()
        if (data.size == 0) {
            // view? skips the visibility changes when the view is already gone, but casesList is
            // still updated.
            view?.findViewById<RecyclerView>(R.id.rvCassesofTheweek)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.txtNoData)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<RecyclerView>(R.id.rvCassesofTheweek)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.txtNoData)?.visibility = View.GONE
        }
        casesList.addAll(data)
        adapter?.notifyDataSetChanged()
    }

    override fun onObituaryDetails(data: ObituaryRead) {

    }

    override fun showLoading() {
        super.showLoading()
        // The spinner is touched only while the fragment is added to its activity.
        if (isAdded) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = true
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        if (isAdded) {
            // The spinner is reset only when it is running, for example after a swipe or a load
            // started by showLoading.
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)!!.isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
            }
        }
    }

    override fun onObituaryClick(obituaryRead: ObituaryRead) {
        // commitAllowingStateLoss lets the details screen open even after the state has been
        // saved. The id is passed as a string, the type getInstance takes.
        fragmentManager?.beginTransaction()
            ?.add(
                R.id.rootLayout,
                ObituaryDetailsFragment.getInstance(obituaryRead.id.toString())
            )
            ?.addToBackStack(null)
            ?.commitAllowingStateLoss()
    }

    companion object {
        fun getInstance(): ObituaryListFragment {
            val fragment = ObituaryListFragment()
            // An empty bundle; this fragment reads no arguments.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
