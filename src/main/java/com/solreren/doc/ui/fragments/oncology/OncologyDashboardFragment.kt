/*
 * Shows an oncology dashboard. On view creation it attaches a presenter to this fragment and asks
 * it for dashboard data, with a progress bar visible until a response or error callback hides it.
 * The response callback refills the option list shown by the RecyclerView, loads a banner and
 * builds a greeting from login data kept in preferences. Taps on options come back through
 * optionClicked, which picks the next screen from the option's method string and adds it over this
 * one on the back stack.
 */
package com.solreren.doc.ui.fragments.oncology

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.ui.activities.MainActivity
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.oncology.adapters.OncologyDashboardOptionsAdapter
import com.solreren.doc.ui.fragments.oncology.models.OncologyDashboardResponse
import com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.CommonMessageDialogFragment

class OncologyDashboardFragment : NewBaseFragment(), OncologyDashBoardView {

    /**
     * Created in onViewCreated; getDashboardData calls it with a safe call, so no request goes out
     * while it is null.
     */
    private var oncoDashBoardPresenter: OncoDashBoardPresenter<OncologyDashBoardView>? = null
    /**
     * The same instance is handed to the adapter in initAdapter and is only cleared and refilled
     * in place, so the adapter keeps pointing at it.
     */
    private var list = ArrayList<OncologyDashboardResponse.Data.OncoOptions>()
    lateinit var adapter: OncologyDashboardOptionsAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_onco_dashboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        oncoDashBoardPresenter = OncoDashBoardPresenter()
        // Attaching registers this fragment as the view, so results come back through
        // OnGetOncologyDashBoardResponse, OnGetOncologyDashBoardError or onError.
        oncoDashBoardPresenter!!.onAttach(this)

        //calling get oncology dashboard API
        getDashboardData()

        //swipe to refresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener {
                // The swipe spinner is hidden at once; loading is shown by the progress bar that
                // getDashboardData makes visible.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                    .setRefreshing(false)
                //calling get oncology dashboard API
                getDashboardData()
            }

        // Pops the top back-stack entry; if fragmentManager is null, nothing happens.
        requireView().findViewById<LinearLayout>(R.id.llBackToHomePage).setOnClickListener {
            fragmentManager?.popBackStack()
        }

        //open FreshChat
        requireView().findViewById<RelativeLayout>(R.id.rlChat).setOnClickListener {
            (activity as MainActivity).openFreshChat(1)
        }

        // Same action as the home-page link: pop the back stack when a fragment manager is
        // present.
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }
        initAdapter()

    }

    private fun initAdapter() {
        // LinearLayoutManager with only a context lays items out vertically.
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvOncoDashboardOption)?.layoutManager =
            layoutManager
        adapter = OncologyDashboardOptionsAdapter(list, this@OncologyDashboardFragment)
        requireView().findViewById<RecyclerView>(R.id.rvOncoDashboardOption)
            ?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvOncoDashboardOption)?.adapter = adapter
    }

    /**
     * Makes the progress bar visible, and every result callback hides it again.
     */
    private fun getDashboardData() {
        //progress bar
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        //calling get oncology dashboard API
        oncoDashBoardPresenter?.getOncoDashBoard()
    }

    override fun OnGetOncologyDashBoardResponse(data: OncologyDashboardResponse) {
        // The result can arrive after the view is destroyed, and requireView would then throw, so
        // the callback stops here.
        if (view == null) return
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)?.visibility =
            View.VISIBLE
        //progress bar
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        if (isAdded) {
            //Setting up Image in Banner in Oncology Dashboard Home Page
            setUpBannerViewPager(data.data?.banner)

            list.clear()
            // The !! throws if the response has no options list.
            list.addAll(data.data?.options!!)
            adapter.notifyDataSetChanged()

            //getting first name and last name from pref compat for oncology dashboard
            val loginPrefCompatResponse = Pref.getString("LOGIN_DATA", null)
            // If nothing is stored under LOGIN_DATA, fromJson gets null and returns null, so both
            // names fall back to "". Example: first_name "anna" and last_name "lee" give "Hello
            // Dr.Anna Lee", with no space after "Dr.". capitalize only upper-cases the first
            // letter.
            val loginData = Gson().fromJson(loginPrefCompatResponse, Data::class.java)
            requireView().findViewById<TextView>(R.id.txtDoctorTitle)?.text =
                "Hello Dr." + (loginData?.userdata?.first_name?.capitalize() ?: "") + " " + (loginData?.userdata?.last_name?.capitalize() ?: "")
            requireView().findViewById<TextView>(R.id.txtDoctorMessage)?.text =
                data.data?.welcome_message

        }
    }

    /**
     * Setting up Image in Banner in Onco Dashboard
     */
    private fun setUpBannerViewPager(bannerImg: String?) {
        // A null or empty URL hides the banner instead of loading it.
        if (!bannerImg.isNullOrEmpty()) {
            Glide.with(requireActivity()).load(bannerImg)
                .into(requireView().findViewById<ImageView>(R.id.imgBanner))
            requireView().findViewById<RoundedImageView>(R.id.imgBanner)?.visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<RoundedImageView>(R.id.imgBanner)?.visibility = View.GONE
        }
    }

    /**
     * Handling any error of getOncologyDashboard
     */
    override fun OnGetOncologyDashBoardError(mobileMsg: String) {
        //progress bar
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }

    /**
     * Items in dashboard onClick
     */
    fun optionClicked(oncoOptions: OncologyDashboardResponse.Data.OncoOptions) {
        // A method string that matches none of the three branches does nothing.
        when (oncoOptions.method) {
            "onPressRTPCR" -> {
                val mBundle = Bundle()
                // The option is passed as a Parcelable under the key "oncoOptions" for the test
                // screen to read.
                mBundle.putParcelable("oncoOptions", oncoOptions)
                val newFragment = OncologyMolecularDNATestFragment()
                newFragment.arguments = mBundle
                val transaction: FragmentTransaction? =
                    fragmentManager?.beginTransaction()
                // add rather than replace keeps the dashboard underneath, and addToBackStack lets
                // a back press pop the new screen and show the dashboard again.
                transaction?.add(R.id.rootLayout, newFragment)?.addToBackStack(null)?.commit()
            }
            "onPressPetCt" -> {
                val mBundle = Bundle()
                // Same argument key as in the RT-PCR branch.
                mBundle.putParcelable("oncoOptions", oncoOptions)
                val newFragment = OncologyPetCTFragment()
                newFragment.arguments = mBundle
                val transaction: FragmentTransaction? =
                    fragmentManager?.beginTransaction()
                transaction?.add(R.id.rootLayout, newFragment)?.addToBackStack(null)?.commit()
            }
            "onPressMedicine" -> {
                // Unlike the other two branches, this screen gets no arguments.
                val newFragment = OncologyMedicinesMainFragment()
                val transaction: FragmentTransaction? =
                    fragmentManager?.beginTransaction()
                transaction?.add(R.id.rootLayout, newFragment)?.addToBackStack(null)?.commit()
            }
        }
    }


    override fun onError(msg: String) {
        super.onError(msg)
        // Hides the progress bar the same way the dashboard error callback does, then reports the
        // message in a dialog.
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        val newFragment = CommonMessageDialogFragment()
        val bundle = Bundle()
        // The dialog reads its title and body from the "TITLE" and "MSG" keys.
        bundle.putString("TITLE", "Message")
        bundle.putString("MSG", msg)
        newFragment.arguments = bundle
        // requireFragmentManager throws when no fragment manager is attached, so the dialog is
        // only shown when one exists.
        if (fragmentManager != null)
            newFragment.show(requireFragmentManager(), "dialogFrag")
    }

}
