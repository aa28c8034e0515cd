/*
 * Shows patient referrals as rows with a name, the date added and a status label. It reads from a
 * list it shares with WecareReferralsListFragment, which refills that list and then calls
 * notifyDataSetChanged. Each bind stores the referral's schedule flag and id on the row as tags. A
 * row click reads those tags back and opens ScheduleVisitFragment, but only for referrals not yet
 * scheduled.
 */
package com.solreren.doc.ui.fragments.referralslist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solreren.doc.R
import com.solreren.doc.data.network.models.PatientReferralData
import com.solreren.doc.ui.fragments.schedulevisit.ScheduleVisitFragment
import com.solreren.doc.utils.AppUtils

import java.text.SimpleDateFormat

/**
 * notificationData is the same list instance that the fragment clears and refills in place.
 * wecareReferralsListFragment supplies the fragment manager used for the click transaction.
 */
class ReferralsListAdapter(private val context: Context, internal var notificationData: ArrayList<PatientReferralData>, internal var wecareReferralsListFragment: WecareReferralsListFragment) : RecyclerView.Adapter<ReferralsListAdapter.NotificationHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationHolder {
        val layoutInflater = LayoutInflater.from(parent.getContext())
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = layoutInflater.inflate(R.layout.item_patient_referral, parent, false)
        return NotificationHolder(view)
    }

    override fun onBindViewHolder(holder: NotificationHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: NotificationHolder, position: Int) {
        // First and last name are joined with one space before toCamelCase is applied, so both
        // names are cased as one string.
        holder.txtName.text = AppUtils.toCamelCase(notificationData[position].first_name + " " + notificationData[position].last_name)
        // Formats the date as two-digit day, abbreviated month name and four-digit year, using the
        // device's default locale.
        holder.txtDate.text = SimpleDateFormat("dd MMM yyyy").format(notificationData[position].added_on)
        // The row carries its schedule status and id for the click handler
        holder.rl_main.setTag(R.id.id1, notificationData[position].is_scheduled)
        holder.rl_main.setTag(R.id.id2, notificationData[position].id)
        // Only the exact string "0" counts as unscheduled; any other value, including null, shows
        // "Scheduled".
        if (notificationData[position].is_scheduled == "0")
            holder.txtStatus.text = "Registered"
        else
            holder.txtStatus.text = "Scheduled"
        // The listener reads the tags from the clicked view instead of capturing position, so it
        // uses whatever referral the row was last bound to.
        holder.rl_main.setOnClickListener { v ->
            wecareReferralsListFragment.apply {
                val status = v.getTag(R.id.id1).toString()
                val userid = v.getTag(R.id.id2).toString()
                // Clicks on scheduled rows do nothing. For unscheduled ones, the id goes under
                // "userid" and the screen is added over rootLayout with back stack entry
                // "schedule", so Back returns to the list.
                if (status == "0") {
                    val bundle = Bundle()
                    bundle.putString("userid", userid)
                    val scheduleVisitFragment = ScheduleVisitFragment()
                    scheduleVisitFragment.arguments = bundle
                    requireFragmentManager().beginTransaction().add(R.id.rootLayout, scheduleVisitFragment).addToBackStack("schedule").commit()
                }
            }
        }
    }


    override fun getItemCount(): Int {
        return notificationData.size
    }

    /**
     * Looks up the four row views once per inflated row, so bindViews only sets text, tags and the
     * listener.
     */
    class NotificationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rl_main: RelativeLayout = itemView.findViewById<View>(R.id.rl_main) as RelativeLayout
        val txtDate: TextView = itemView.findViewById<View>(R.id.txtDate) as TextView
        val txtName: TextView = itemView.findViewById<View>(R.id.txtName) as TextView
        val txtStatus: TextView = itemView.findViewById<View>(R.id.txtStatus) as TextView
    }

}
