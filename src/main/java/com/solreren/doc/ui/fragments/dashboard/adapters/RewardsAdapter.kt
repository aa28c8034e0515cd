/*
 * Shows Rewards entries in a RecyclerView using the same item_essentials_layout and view ids as
 * EssentialsAdapter, so both lists look alike. EssentialsHolder finds the title, image and counter
 * views once per inflated row. onBindViewHolder refills them from essentials via bindViews for
 * each shown or reused position. A tap passes the method and the Rewards object to the listener.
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
import com.solreren.doc.data.network.models.dashboard.Rewards
import com.solreren.doc.utils.AppUtils

import java.util.ArrayList

/**
 * essentials is the list that getItemCount and every bind read, so changing it requires notifying
 * the adapter.
 */
class RewardsAdapter(
    private val context: Context,
    internal var essentials: ArrayList<Rewards>,
    private val onDashBoardClickListener: OnDashBoardClickListener
) : RecyclerView.Adapter<RewardsAdapter.EssentialsHolder>() {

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

    private fun bindViews(holder: EssentialsHolder, position: Int) {
        holder.txtEssentials.text = essentials[position].title
        // ObjectKey puts the image string into Glide's cache key, so image must be non-null at
        // bind.
        Glide.with(context).load(essentials[position].image).apply(
            AppUtils.setRequestOptions(
                R.drawable.ic_placeholder_logo,
                R.drawable.ic_placeholder_logo
            ).signature(ObjectKey(essentials[position].image!!))
                .centerCrop()
        ).into(holder.imgEssentials)
        // For example, chatcount 2 shows "2"; 0 or less sets GONE, which is needed because reused
        // rows keep their old visibility.
        if (essentials[position].chatcount > 0) {
            holder.txtChatCount.visibility = View.VISIBLE
            holder.txtChatCount.text = essentials[position].chatcount.toString()
        } else {
            holder.txtChatCount.visibility = View.GONE
        }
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
