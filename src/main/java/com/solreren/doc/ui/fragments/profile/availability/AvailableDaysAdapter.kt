/*
 * Shows each AvailableDaysModel as a day cell in a grid and keeps its look tied to is_selected.
 * The list is held by reference, so a tap flips the flag on the caller's own item, restyles the
 * cell at once and then reports that item through onAvailableDaysClickListener.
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
import com.solreren.doc.data.network.models.docProfile.AvailableDaysModel

class AvailableDaysAdapter(
    private val context: Context,
    private var list: ArrayList<AvailableDaysModel>,
    private val onClickListener: OnConsultationAvailabilityClickListener,
) : RecyclerView.Adapter<AvailableDaysAdapter.AvailableDaysHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailableDaysHolder {
        return AvailableDaysHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_available_days, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AvailableDaysHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(
        holder: AvailableDaysHolder,
        position: Int,
    ) {
        // Style is set on every bind, in both branches, because recycled holders would otherwise
        // keep the look of the item they showed before.
        val model = list[position]
        holder.txtAvailableDay.text = model.day

        if (model.is_selected == 1) selectOption(holder, true)
        else selectOption(holder, false)

        // The listener is replaced on each bind so it acts on the model this holder now shows.
        holder.itemView.setOnClickListener {
            // Any value other than 1, not only 0, becomes 1.
            model.is_selected = if (model.is_selected == 1) 0 else 1
            if (model.is_selected == 1) selectOption(holder, true)
            else selectOption(holder, false)
            onClickListener.onAvailableDaysClickListener(model)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class AvailableDaysHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView.findViewById<LinearLayout>(R.id.rl_main)
        val txtAvailableDay = itemView.findViewById<TextView>(R.id.txtAvailableDay)
    }

    /**
     * Selected cells get the primary-color background and white text; others get the light gray
     * background and color3 text.
     */
    private fun selectOption(holder: AvailableDaysHolder, select: Boolean) {
        if (select) {
            holder.root.background = ContextCompat.getDrawable(
                context,
                R.drawable.bg_round_medium_primary_color
            )
            holder.txtAvailableDay.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            holder.root.background = ContextCompat.getDrawable(
                context,
                R.drawable.bg_round_medium_gray_light
            )
            holder.txtAvailableDay.setTextColor(ContextCompat.getColor(context, R.color.color3))
        }
    }
}
