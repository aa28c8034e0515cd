/*
 * Shows Essential entries as item_essentials_layout rows in a RecyclerView, each with a title, an
 * image and a chat counter. EssentialsHolder finds the row views once when onCreateViewHolder
 * inflates them. onBindViewHolder refills them through bindViews for each shown or reused
 * position. A tap passes the entry's method and the Essential to the OnDashBoardClickListener.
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
import com.solreren.doc.R
import com.solreren.doc.data.network.models.dashboard.Essential
import com.solreren.doc.utils.AppUtils

import java.util.ArrayList

class EssentialsAdapter(
    private val context: Context,
    internal var essentials: ArrayList<Essential>,
    private val onDashBoardClickListener: OnDashBoardClickListener
) : RecyclerView.Adapter<EssentialsAdapter.EssentialsHolder>() {

    class EssentialsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtEssentials: TextView = itemView.findViewById(R.id.txtEssentials)
        val imgEssentials: ImageView = itemView.findViewById(R.id.imgEssentials)
        val txtChatCount: TextView = itemView.findViewById(R.id.txtChatCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EssentialsHolder {
        return EssentialsHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_essentials_layout, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: EssentialsHolder, position: Int) {
        bindViews(holder, position)
    }

    /**
     * Both chatcount branches set visibility, since a recycled holder may still show the last
     * row's counter.
     */
    private fun bindViews(holder: EssentialsHolder, position: Int) {
        holder.txtEssentials.text = essentials[position].title
        // No signature is applied to this load, so it makes no non-null assertion on image.
        Glide.with(context).load(essentials[position].image).apply(
            AppUtils.setRequestOptions(
                R.drawable.ic_placeholder_logo,
                R.drawable.ic_placeholder_logo
            ).centerCrop()
        ).into(holder.imgEssentials)
        // For example, chatcount 12 shows "12"; 0 or below hides the counter with GONE, which
        // takes no space.
        if (essentials[position].chatcount > 0) {
            holder.txtChatCount.visibility = View.VISIBLE
            holder.txtChatCount.text = essentials[position].chatcount.toString()
        } else {
            holder.txtChatCount.visibility = View.GONE
        }
        // method must be non-null when the row is tapped, or the assertion throws.
        holder.itemView.setOnClickListener {
            onDashBoardClickListener.onDashBoardClick(
                essentials[position].method!!,
                essentials[position]
            )
        }
    }

    override fun getItemCount(): Int {
        return essentials.size
    }
}
