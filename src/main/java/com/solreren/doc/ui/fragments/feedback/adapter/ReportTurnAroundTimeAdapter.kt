/*
 * Displays the turnaround-time rating icons, one row item per Images entry, and forwards taps to
 * an OnReportTurnAroundClickListener by position. On each bind it loads either activatedImg or
 * deactivatedImg into the row's ImageView with Glide, depending on isActive. The adapter holds no
 * selection state of its own, so highlighting a choice means the listener flips isActive on the
 * relevant entries and then notifies this adapter so the rows rebind.
 */
package com.solreren.doc.ui.fragments.feedback.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.solreren.doc.R
import com.solreren.doc.ui.fragments.feedback.listener.OnRateClick

class ReportTurnAroundTimeAdapter(
    private val context: Context,
    internal var images: ArrayList<Images>,
    private val onReportTurnAroundClickListener: OnRateClick.OnReportTurnAroundClickListener
) : RecyclerView.Adapter<ReportTurnAroundTimeAdapter.PatientSatisfiedHolder>() {

    class PatientSatisfiedHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgRating: ImageView = itemView.findViewById(R.id.imgRating)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PatientSatisfiedHolder {
        return PatientSatisfiedHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_rating, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PatientSatisfiedHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: PatientSatisfiedHolder, position: Int) {
        // Every bind sets one of the two images, so a reused view always shows the current entry's
        // state.
        if (images[position].isActive) {
            Glide.with(context).load(images[position].activatedImg).into(holder.imgRating)
        } else {
            Glide.with(context).load(images[position].deactivatedImg).into(holder.imgRating)
        }

        // onTurnAroundRateClick receives the position captured at bind time.
        holder.itemView.setOnClickListener() {
            onReportTurnAroundClickListener.onTurnAroundRateClick(position)
        }
    }

    override fun getItemCount(): Int {
        return images.size
    }
}
