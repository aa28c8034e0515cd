/*
 * Collects the zone, address lines, landmark and an optional alternate number for a visit, then
 * passes them with the user id to AvailableDatesBlockFragment. The zone is picked in a
 * ZoneListFragment that is given this fragment, and setSelectedZone stores the chosen id and name
 * and shows the name. btnNext checks the required fields in a fixed order before calling
 * openDatesFragment, which bundles the trimmed values. Both screens are added over rootLayout on
 * the back stack, so the filled-in form stays underneath them.
 */
package com.solreren.doc.ui.fragments.schedulevisit

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.solreren.doc.R
import com.solreren.doc.data.network.models.PatientReferralData
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.dateslotsblocks.AvailableDatesBlockFragment
import com.solreren.doc.ui.fragments.zoneslist.ZoneListFragment
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_schedulevisit.*

class ScheduleVisitFragment : BaseFragment() {
    // An empty zoneid means no zone has been picked yet; btnNext relies on this.
    internal var zoneid: String = ""
    internal var zonename: String = ""
    internal var userid : String? = null
    private var dialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_schedulevisit, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onGetReferralsResponse(data: ArrayList<PatientReferralData>) {
        super.onGetReferralsResponse(data)
        // The dialog is dismissed only if it is showing, so a second response or error does
        // nothing.
        dialog?.let {
            if (it.isShowing)
                it.dismiss()
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        dialog?.let {
            if (it.isShowing)
                it.dismiss()
        }
    }

    // This writes to txtSelectZone, so it must be called while this fragment's view exists.
    fun setSelectedZone(zoneid: String, zonename: String) {
        this.zoneid = zoneid
        this.zonename = zonename
        txtSelectZone.text = zonename

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments!! throws when the fragment has no bundle; a missing "userid" key leaves userid
        // null.
        userid = arguments!!.getString("userid")
        txtSelectZone.setOnClickListener {
            if (fragmentManager != null)
                // add, not replace, keeps this form and its typed text alive under the zone list.
                fragmentManager!!.beginTransaction().add(R.id.rootLayout,
                        ZoneListFragment(this)).addToBackStack(null).commit()
        }

        imgBack.setOnClickListener {
            // This first pops the top entry and then pops back to and including the entry named
            // "refferal". If that name is absent, the second call pops nothing.
            fragmentManager?.popBackStack()
            fragmentManager?.popBackStack("refferal", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        btnNext.setOnClickListener {
            // The alternate number is optional. The checks use untrimmed text, so a field holding
            // only spaces passes here and is then stored as "" by openDatesFragment.
            if (zoneid.isEmpty() || edtAddressLine1.text.toString().isEmpty() || edtAddressLine2.text.toString().isEmpty()
                    || edtLandmark.text.toString().isEmpty()) {
                // Only the first missing field is reported
                if (zoneid.isEmpty()) {
                    if (activity != null)
                        Toast.makeText(activity, "Please Select Zone", Toast.LENGTH_SHORT).show()
                } else if (edtAddressLine1.text.toString().isEmpty()) {
                    if (activity != null)
                        Toast.makeText(activity, "Address is mandatory", Toast.LENGTH_SHORT).show()
                } else if (edtAddressLine2.text.toString().isEmpty()) {
                    if (activity != null)
                        Toast.makeText(activity, "Address is mandatory", Toast.LENGTH_SHORT).show()
                } else if (edtLandmark.text.toString().isEmpty()) {
                    if (activity != null)
                        Toast.makeText(activity, "Landmark is mandatory", Toast.LENGTH_SHORT).show()
                }
            } else {
                openDatesFragment()
            }
        }
    }
    fun openDatesFragment(){
        val bdl = Bundle()
        bdl.putString("zoneid", zoneid)
        bdl.putString("zonename", zonename)
        // The predicate strips every char up to and including a space at both ends, so " 12 Main
        // St\n" becomes "12 Main St".
        bdl.putString("addressline1", edtAddressLine1.text.toString().trim { it <= ' ' })
        bdl.putString("addressline2", edtAddressLine2.text.toString().trim { it <= ' ' })
        bdl.putString("landmark", edtLandmark.text.toString().trim { it <= ' ' })
        bdl.putString("alternatenumber", edtAlternateNumber.text.toString().trim { it <= ' ' })
        // userid is forwarded as received, possibly null.
        bdl.putString("userid", userid)
        val fragment = AvailableDatesBlockFragment()
        fragment.arguments = bdl
        // Adding with addToBackStack means Back from the dates screen returns to this form with
        // its fields intact.
        fragmentManager!!.beginTransaction().add(R.id.rootLayout, fragment).addToBackStack(null).commit()
    }
}
