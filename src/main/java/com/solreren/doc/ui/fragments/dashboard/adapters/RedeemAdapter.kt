/*
 * Shows Redeem entries as item_spend_layout rows in a RecyclerView, with just a title and an image
 * and no counter. SpendsHolder looks up both views once, and onBindViewHolder fills them from
 * spends via bindViews for each shown or reused position.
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
import com.solreren.doc.data.network.models.dashboard.Redeem
import com.solreren.doc.utils.AppUtils

import java.util.ArrayList

class RedeemAdapter(
    private val context: Context,
    internal var spends: ArrayList<Redeem>,
    private val onDashBoardClickListener: OnDashBoardClickListener
) : RecyclerView.Adapter<RedeemAdapter.SpendsHolder>() {

    class SpendsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtSpends: TextView = itemView.findViewById(R.id.txtSpends)
        val imgSpends: ImageView = itemView.findViewById(R.id.imgSpends)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpendsHolder {
        return SpendsHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_spend_layout, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: SpendsHolder, position: Int) {
        bindViews(holder, position)
    }

    /**
     * Both image and method are asserted non-null: image while the request is built, and method
     * only when the row is tapped.
     */
    private fun bindViews(holder: SpendsHolder, position: Int) {
        holder.txtSpends.text = spends[position].title
        // ObjectKey makes the image string part of Glide's cache key, and centerCrop fills the
        // view.
        Glide.with(context).load(spends[position].image).apply(
            AppUtils.setRequestOptions(R.drawable.ic_placeholder_logo, R.drawable.ic_placeholder_logo)
                .signature(ObjectKey(spends[position].image!!)).centerCrop()
        ).into(holder.imgSpends)
        // The listener gets the Redeem object as item, so the receiver must check its type.
        holder.itemView.setOnClickListener {
            onDashBoardClickListener.onDashBoardClick(spends[position].method!!, spends[position])
        }
    }

    override fun getItemCount(): Int {
        return spends.size
    }

}
