/*
 * Shows a pull-to-refresh list of centers fetched through the presenter, and opens the next screen
 * when one is tapped. The caller sets gender, family data, type and source through the setters
 * before the fragment runs; onActivityCreated then requests the list, with family data and type
 * shaping the request. Results return through the overridden base callbacks, which stop the
 * spinner and refill the adapter's list in place. A tap goes to test search or to health packages,
 * depending on which setters were used.
 */
package com.solreren.doc.ui.fragments.centerList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.centerList.CenterList
import com.solreren.doc.data.network.models.myFamily.MyFamilyData
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.healthPackages.HealthPackageFragment
import com.solreren.doc.ui.fragments.searchTest.SearchTestFragment

import kotlinx.android.synthetic.main.fragment_centerid_list.*

class  SelectCenterIDFragment : BaseFragment(), OnCenterClickListener {
    // Created in onCreate with this fragment as its view, so results arrive through the overrides
    // below.
    private var doctorAppPresenter: DoctorAppPresenterImpl? = null
    // Shared with the adapter by reference: it is cleared and refilled, never reassigned, so the
    // adapter always sees the current data.
    private var centerLists: ArrayList<CenterList> = ArrayList()
    private var adapter: CenterIDAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null

    // Read once in onCreate from preferences and sent with each center request.
    internal var token: String = ""

    private var gender: String? = null
    private var myFamilyData: MyFamilyData? = null
    private var fromSource: String = ""
    // Defaults to empty, so the non-null assertion in getCenterList passes even if setType is
    // never called.
    private var type: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doctorAppPresenter = DoctorAppPresenterImpl(this)
        token = Pref.getString("TOKEN")

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_centerid_list, container, false)
    }

    private fun initAdapter() {
        linearLayoutManager = LinearLayoutManager(activity)
        rvCenterList?.layoutManager = linearLayoutManager
        adapter = CenterIDAdapter(
            requireActivity(), centerLists,
            this
        )
        rvCenterList?.setHasFixedSize(true)
        rvCenterList?.adapter = adapter

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        txtTitle.text = getString(R.string.page_title_centers)
        initAdapter()

        // Pulling down requests the list again; onGetCenterList, onError or onAuthFail then stops
        // the spinner.
        swipe?.setOnRefreshListener { getCenterList() }

        imgBack.setOnClickListener {
            if (fragmentManager == null) return@setOnClickListener
            fragmentManager?.popBackStack()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Shows the spinner before the first request; each result callback turns it off.
        swipe?.isRefreshing = true
        getCenterList()

    }

    override fun onGetCenterList(list: ArrayList<CenterList>) {
        super.onGetCenterList(list)
        // Results can arrive after the fragment is detached; isAdded skips all view work in that
        // case.
        if (isAdded) {
            if (swipe!!.isRefreshing) {
                swipe?.isRefreshing = false
            }
            // Clearing and then adding keeps the adapter's list instance: 3 old centers become
            // exactly the new ones, and the notify call then rebinds every row.
            centerLists.clear()
            centerLists.addAll(list)
            adapter?.notifyDataSetChanged()
        }

    }

    override fun onError(msg: String) {
        super.onError(msg)
        if (isAdded) {
            if (swipe!!.isRefreshing()) {
                swipe?.setRefreshing(false)
            }
            if (activity != null) {
                // Shows the message in a dialog only while an activity is attached.
                messageDialogue("Message", msg)
            }
        }
    }

    override fun onAuthFail() {
        super.onAuthFail()
        if (isAdded) {
            // Only the spinner is reset here; the list keeps its previous contents.
            if (swipe!!.isRefreshing()) {
                swipe?.setRefreshing(false)
            }
        }

    }

    fun setFamilyData(myFamilyData: MyFamilyData) {
        this.myFamilyData = myFamilyData
    }

    override fun onCenterClick(centerList: CenterList) {
        // Family data comes first: the family member's gender is sent, and any value given to
        // setGender is ignored.
        if (myFamilyData != null) {

            if (fragmentManager == null) return
            val fragment = SearchTestFragment()

            // The center's type must be non-null here; the same values also go into the arguments
            // bundle.
            fragment.setFamilyData(myFamilyData!!, centerList.id, centerList.type!!)
            val bundle = Bundle()
            bundle.putString("GENDER", myFamilyData!!.gender)
            bundle.putString("CENTER_ID", centerList.id.toString())
            bundle.putString("CENTER_TYPE", centerList.type)
            fragment.arguments = bundle
            requireFragmentManager()
                .beginTransaction().add(R.id.rootLayout, fragment).addToBackStack(null).commit()

        } else {
            // With neither family data nor gender set, a tap does nothing.
            if (gender != null) {
                // Only the source "dashboard" leads to health packages; any other source,
                // including the empty default, leads to test search.
                if ("dashboard" == fromSource) {

                    val instance = HealthPackageFragment.getInstance(
                        gender!!,
                        centerList.id.toString(),
                        centerList.type!!, fromSource
                    )
                    if (fragmentManager == null) return
                    // Added on top of rootLayout under the back stack name healthPackage, so
                    // pressing back returns to this list.
                    fragmentManager?.beginTransaction()?.add(R.id.rootLayout, instance)
                        ?.addToBackStack("healthPackage")
                        ?.commit()
                } else {
                    val fragment = SearchTestFragment()

                    val bundle = Bundle()
                    bundle.putString("GENDER", gender)
                    bundle.putString("CENTER_ID", centerList.id.toString())
                    bundle.putString("CENTER_TYPE", centerList.type)
                    bundle.putString("FROM", fromSource)
                    fragment.arguments = bundle
                    // Unlike the family branch, this branch also passes the source on under FROM.
                    requireFragmentManager()
                        .beginTransaction().add(R.id.rootLayout, fragment).addToBackStack(null)
                        .commit()
                }
            }
        }

    }

    fun setGender(gender: String) {
        this.gender = gender
    }

    fun setType(type: String) {
        this.type = type
    }

    private fun getCenterList() {
        // Sends "1" when family data is set and "0" otherwise, so setFamilyData must come before
        // the first request for the flag to take effect.
        doctorAppPresenter?.getCenterLists(
            token, if (myFamilyData != null) "1" else "0",
            type!!
        )

    }

    fun setFromSource(fromSource: String) {
        this.fromSource = fromSource
    }


 }
