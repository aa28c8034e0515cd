/*
 * Shows each ZoneList's address as one row, and a tap on a row hands that zone's id and address to
 * the ScheduleVisitFragment, then pops the back stack to close the list. The adapter reads the
 * list object it was given directly, so whoever changes that list's contents must call
 * notifyDataSetChanged afterwards.
 */
package com.solreren.doc.ui.fragments.zoneslist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solreren.doc.R
import com.solreren.doc.data.network.models.zones.ZoneList
import com.solreren.doc.ui.fragments.schedulevisit.ScheduleVisitFragment

class ZoneListAdapter (private val context: Context, internal var notificationData: ArrayList<ZoneList>, internal var zoneListFragment: ZoneListFragment,internal var scheduleVisitFragment: ScheduleVisitFragment) : RecyclerView.Adapter<ZoneListAdapter.NotificationHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationHolder {
        val linearLayout = LayoutInflater.from(parent.context).inflate(R.layout.item_zone, parent, false)
        return NotificationHolder(linearLayout)
    }

    override fun onBindViewHolder(holder: NotificationHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: NotificationHolder, position: Int) {
        holder.txtZonename.text = notificationData[position].address


        // The row's tags hold the id and address, so the click listener reads the values from the
        // view itself; rebinding a recycled row overwrites both tags with the new position's zone.
        holder.rl_main.setTag(R.id.id1,notificationData[position].id)
        holder.rl_main.setTag(R.id.id2,notificationData[position].address)


        holder.rl_main.setOnClickListener { v ->

            val id = v.getTag(R.id.id1).toString()
            val zonename = v.getTag(R.id.id2).toString()

            // The zone is handed over before the pop, so the schedule fragment already holds the
            // choice by the time this list is removed.
            scheduleVisitFragment.setSelectedZone(id,zonename)
            zoneListFragment.requireFragmentManager().popBackStack()

        }


    }

    override fun getItemCount(): Int {
        return notificationData.size
    }

    class NotificationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val rl_main = itemView.findViewById<RelativeLayout>(R.id.rl_main)
        val txtZonename = itemView.findViewById<TextView>(R.id.txtZonename)

    }
}
