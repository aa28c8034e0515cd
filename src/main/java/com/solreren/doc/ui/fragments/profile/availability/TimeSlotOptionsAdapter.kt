/*
 * Shows consultation time-slot options as tappable chips labelled in minutes, and reports each tap
 * to a listener. Each bind reads the item's is_selected flag and styles the row through
 * selectOption. A tap flips that flag on the model object itself and restyles the same holder
 * straight away, without notifying the adapter. It then passes the model to
 * OnConsultationAvailabilityClickListener.
 */
package com.solreren.doc.ui.fragments.profile.availability

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.callBacks.OnConsultationAvailabilityClickListener
import com.solreren.doc.data.network.models.docProfile.TimeSlotOptionModel

class TimeSlotOptionsAdapter(
    private val context: Context,
    private var list: ArrayList<TimeSlotOptionModel>,
    private val onClickListener: OnConsultationAvailabilityClickListener
) : RecyclerView.Adapter<TimeSlotOptionsAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_time_slot_option, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: ViewHolder, position: Int) {
        val model = list[position]
        // The label is the time value followed by " mins", so a time of 30 shows "30 mins".
        holder.txtOption.text = StringBuilder().append(model.time).append(" mins").toString()
        // Only a value of exactly 1 counts as selected; 0 or any other value gets the unselected
        // style. Both branches are needed because a recycled holder keeps the previous row's
        // background and text colour.
        if (model.is_selected == 1) {
            selectOption(holder, true)
        } else {
            selectOption(holder, false)
        }
        holder.itemView.setOnClickListener {
            // Toggles the flag in place on the shared model, so whoever else holds this list sees
            // the change.
            model.is_selected = if (model.is_selected == 1) 0 else 1
            if (model.is_selected == 1) {
                selectOption(holder, true)
            } else {
                selectOption(holder, false)
            }
            list[position].is_selected = 1
            onClickListener.onTimeSlotOptionClickListener(list[position])
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Background drawable and text colour always change together: a primary-colour background with
     * white text when selected, and light gray with color3 text otherwise.
     */
    private fun selectOption(holder: ViewHolder, isSelected: Boolean) {
        if (isSelected) {
            holder.root.background = ContextCompat.getDrawable(
                context,
                R.drawable.bg_round_medium_primary_color
            )
            holder.txtOption.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            holder.root.background = ContextCompat.getDrawable(
                context,
                R.drawable.bg_round_medium_gray_light
            )
            holder.txtOption.setTextColor(ContextCompat.getColor(context, R.color.color3))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: LinearLayout = itemView.findViewById(R.id.rl_main)
        val txtOption: TextView = itemView.findViewById(R.id.txtOption)
    }
}
