/*
 * Shows Earn entries as item_earn_layout rows in a RecyclerView, each with a title, a Glide-loaded
 * image and a chat counter. onCreateViewHolder inflates a row, and EarnsHolder finds its views
 * once. onBindViewHolder then fills them from earns through bindViews whenever a row is shown or
 * reused. A tap sends the entry's method and the Earn itself to the OnDashBoardClickListener.
 */
package com.solreren.doc.ui.fragments.dashboard.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.solreren.doc.R
import com.solreren.doc.data.network.models.dashboard.Earn
import com.solreren.doc.utils.AppUtils

import java.util.ArrayList

/**
 * getItemCount and each bind read earns directly, so a caller who changes the list must notify the
 * adapter for the rows to match.
 */
class EarnsAdapter(
    private val context: Context,
    internal var earns: ArrayList<Earn>,
    private val onDashBoardClickListener: OnDashBoardClickListener
) : RecyclerView.Adapter<EarnsAdapter.EarnsHolder>() {

    class EarnsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtEarns: TextView = itemView.findViewById(R.id.txtEarns)
        val imgEarns: ImageView = itemView.findViewById(R.id.imgEarns)
        val txtBadge: TextView = itemView.findViewById(R.id.txtBadge)
        val txtChatCount: TextView = itemView.findViewById(R.id.txtChatCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EarnsHolder {
        return EarnsHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_earn_layout, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: EarnsHolder, position: Int) {
        bindViews(holder, position)
    }

    /**
     * Views are set in both branches because a reused holder keeps the previous row's state.
     */
    private fun bindViews(holder: EarnsHolder, position: Int) {
        holder.txtEarns.text = earns[position].title
        // The signature adds the image string to Glide's cache key and needs image to be non-null,
        // or the assertion throws.
        Glide.with(context).load(earns[position].image).apply(
            AppUtils.setRequestOptions(R.drawable.ic_placeholder_logo, R.drawable.ic_placeholder_logo)
                .signature(ObjectKey(earns[position].image!!)).centerCrop()
        ).into(holder.imgEarns)
        if (earns[position].method == "openPrescribe") {
            holder.txtBadge.visibility = View.VISIBLE
            holder.txtBadge.text = "New"
        } else {
            holder.txtBadge.visibility = View.GONE
        }
        holder.txtBadge.visibility = View.GONE
        // For example, chatcount 4 shows "4"; 0 or a negative value hides the counter with GONE,
        // which takes no space.
        if (earns[position].chatcount > 0) {
            holder.txtChatCount.visibility = View.VISIBLE
            holder.txtChatCount.text = earns[position].chatcount.toString()
        } else {
            holder.txtChatCount.visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            onDashBoardClickListener.onDashBoardClick(earns[position].method!!, earns[position])
        }
    }

    override fun getItemCount(): Int {
        return earns.size
    }
}
