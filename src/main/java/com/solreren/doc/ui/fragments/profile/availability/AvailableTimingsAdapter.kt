/*
 * Shows each AvailableTimesModel as a grid cell, with its period as the title and its time as the
 * subtitle, colored by is_selected. Taps flip the flag on the caller's item in place, restyle the
 * cell and then report the item through onAvailableTimingsClickListener, so the listener sees the
 * new value.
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
import com.solreren.doc.data.network.models.docProfile.AvailableTimesModel

class AvailableTimingsAdapter(
    private val context: Context,
    private var list: ArrayList<AvailableTimesModel>,
    private val onClickListener: OnConsultationAvailabilityClickListener,
) : RecyclerView.Adapter<AvailableTimingsAdapter.AvailableTimingsHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailableTimingsHolder {
        return AvailableTimingsHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_available_timings, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AvailableTimingsHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(
        holder: AvailableTimingsHolder,
        position: Int,
    ) {
        // Both texts and the style are reset on every bind, since holders are reused for other
        // rows.
        val model = list[position]
        holder.txtAvailableTimingTitle.text = model.period
        holder.txtAvailableTimingSubTitle.text = model.time

        if (model.is_selected == 1) selectOption(holder, true)
        else selectOption(holder, false)

        // A fresh listener is set on each bind and captures both model and position from that
        // bind.
        holder.itemView.setOnClickListener {
            // Toggle: 1 becomes 0, and every other value becomes 1.
            model.is_selected = if (model.is_selected == 1) 0 else 1
            if (model.is_selected == 1) selectOption(holder, true)
            else selectOption(holder, false)
            // Reports list[position] using the position captured at bind time, which is the same
            // item as model while the list is unchanged between binding and the tap.
            onClickListener.onAvailableTimingsClickListener(list[position])
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class AvailableTimingsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView.findViewById<LinearLayout>(R.id.rl_main)
        val txtAvailableTimingTitle = itemView.findViewById<TextView>(R.id.txtAvailableTimingTitle)
        val txtAvailableTimingSubTitle = itemView.findViewById<TextView>(R.id.txtAvailableTimingSubTitle)
    }

    /**
     * Title and subtitle always share one color: white on the primary background when selected,
     * and color3 on light gray otherwise.
     */
    private fun selectOption(holder: AvailableTimingsHolder, select: Boolean) {
        if (select) {
            holder.root.background = ContextCompat.getDrawable(
                context,
                R.drawable.bg_round_medium_primary_color
            )
            holder.txtAvailableTimingTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.txtAvailableTimingSubTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            holder.root.background = ContextCompat.getDrawable(
                context,
                R.drawable.bg_round_medium_gray_light
            )
            holder.txtAvailableTimingTitle.setTextColor(ContextCompat.getColor(context, R.color.color3))
            holder.txtAvailableTimingSubTitle.setTextColor(ContextCompat.getColor(context, R.color.color3))
        }
    }
}
