/*
 * Lists zones fetched from the server so one can be picked for a visit. onViewCreated wires the
 * adapter around myReferralsData. Each onResume shows a progress dialog and asks
 * DoctorAppPresenterImpl for zones with the stored TOKEN. The presenter answers through
 * onZonesResponse or onError, and both dismiss the dialog. Because the adapter shares the
 * myReferralsData object, a response refills that list in place rather than replacing it.
 */
package com.solreren.doc.ui.fragments.zoneslist

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.zones.ZoneList
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.schedulevisit.ScheduleVisitFragment

/**
 * The ScheduleVisitFragment passed in is the one that receives the zone picked from this list. It
 * is kept as the target fragment, so a list that the system re-creates hands the zone to the
 * re-created ScheduleVisitFragment.
 */
class ZoneListFragment () : BaseFragment() {

    constructor(scheduleVisitFragment: ScheduleVisitFragment) : this() {
        setTargetFragment(scheduleVisitFragment, 0)
    }


    internal var rcZones: RecyclerView? = null
    private var adapter: ZoneListAdapter? = null
    private var dialog: ProgressDialog? = null

    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Read on every access; when no target fragment was set, the value is null and the cast
     * throws.
     */
    internal val scheduleVisitFragment get() = targetFragment as ScheduleVisitFragment

    /**
     * The adapter is given this same ArrayList instance, so it must only be mutated in place,
     * never reassigned.
     */
    internal var myReferralsData =  ArrayList<ZoneList>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_zoneslist, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        initAdapter()
        // The image only closes the list when the fragment is still attached to a fragment
        // manager.
        this.view!!.findViewById<ImageView>(R.id.imgMenu).setOnClickListener { v: View? ->
            if (fragmentManager != null) {
                requireFragmentManager().popBackStack()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // The zones are requested on every resume, not just once, so returning to this screen
        // reloads them behind a fresh dialog.
        dialog = ProgressDialog.show(activity, "", "Please Wait...")
        getZones()
    }

    private fun getZones() {

        val presenter = DoctorAppPresenterImpl(this)
        val TOKEN=Pref.getString("TOKEN")
        presenter.getZones(TOKEN)

    }



    private fun initAdapter() {
        linearLayoutManager = LinearLayoutManager(this.activity)
        rcZones = this.view!!.findViewById(R.id.rcZones)
        rcZones!!.layoutManager = linearLayoutManager
        // This must run after the view exists, because it looks up rcZones through view!!, which
        // is why onViewCreated calls it.
        adapter = ZoneListAdapter(requireActivity(), myReferralsData,this,scheduleVisitFragment)
        rcZones!!.setHasFixedSize(true)
        rcZones!!.adapter = adapter
    }



    override fun onZonesResponse(data: ArrayList<ZoneList>) {
        super.onZonesResponse(data)
        // The old rows are cleared before the new data is added, so a list of 3 zones followed by
        // a response of 2 shows exactly 2.
        myReferralsData.clear()
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        myReferralsData.addAll(data)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * On failure only the dialog is closed; the rows from any earlier response stay on screen.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

}
