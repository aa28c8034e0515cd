/*
 * Backs a RecyclerView of date slot cards inflated from itemcard_datetimeslot, one row per element
 * of notificationData. onCreateViewHolder inflates each card and NotificationHolder finds its
 * status, name, date and container views once; onBindViewHolder hands every bind to bindViews.
 * Since getItemCount reads notificationData.size on each call, the list can be replaced through
 * the internal var, followed by a notify call on the adapter.
 */
package com.solreren.doc.ui.fragments.dateslotsblocks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solreren.doc.R
import com.solreren.doc.data.network.models.AvailableDatesData

class AvailableDatesAdapter(
    private val context: Context, internal var notificationData: ArrayList<AvailableDatesData>
) : RecyclerView.Adapter<AvailableDatesAdapter.NotificationHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationHolder {
        val retVal = LayoutInflater.from(parent.context)
            .inflate(R.layout.itemcard_datetimeslot, parent, false)
        return NotificationHolder(retVal)
    }

    override fun onBindViewHolder(holder: NotificationHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: NotificationHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        return notificationData.size
    }

    /**
     * Holds the four card views found at inflation, so they are looked up once per row rather than
     * on every bind.
     */
    class NotificationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtStatus: TextView = itemView.findViewById(R.id.txtStatus)
        val txtName: TextView = itemView.findViewById(R.id.txtName)
        val txtDate: TextView = itemView.findViewById(R.id.txtDate)
        val rl_main: RelativeLayout = itemView.findViewById(R.id.rl_main)
    }
}
