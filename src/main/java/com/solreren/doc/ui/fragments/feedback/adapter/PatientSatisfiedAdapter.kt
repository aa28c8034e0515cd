/*
 * Shows a row of rating images in a RecyclerView, one per Images entry, and reports taps by
 * adapter position to an OnRatingClickListener. Each bind picks the activated or deactivated
 * resource from the entry's isActive flag and loads it through Glide. The adapter never changes
 * that flag itself, so a caller that toggles entries in images must notify the adapter afterwards
 * for the new icons to appear.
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

class PatientSatisfiedAdapter(
    private val context: Context,
    internal var images: ArrayList<Images>,
    private val onRatingClickListener: OnRateClick.OnRatingClickListener
) : RecyclerView.Adapter<PatientSatisfiedAdapter.PatientSatisfiedHolder>() {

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
        // Both branches set the image on every bind, so a recycled holder never keeps the icon of
        // the entry it showed before.
        if (images[position].isActive) {
            Glide.with(context).load(images[position].activatedImg).into(holder.imgRating)
        } else {
            Glide.with(context).load(images[position].deactivatedImg).into(holder.imgRating)
        }

        // The lambda captures the position of this bind and passes it unchanged to onRateClick;
        // the listener decides what the tap means.
        holder.itemView.setOnClickListener() {
            onRatingClickListener.onRateClick(position)
        }
    }

    override fun getItemCount(): Int {
        return images.size
    }
}
