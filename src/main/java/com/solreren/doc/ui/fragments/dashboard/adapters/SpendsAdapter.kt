/*
 * Fills RecyclerView rows from item_spend_layout with the title and image of each Spend in spends,
 * and forwards row taps to the OnDashBoardClickListener. Holders are created in onCreateViewHolder
 * with their views cached once in SpendsHolder, and bindViews refills them on every bind. These
 * rows carry only text, an image and a click listener, and each bind sets all three again, so no
 * recycled state is left over.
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
import com.solreren.doc.data.network.models.dashboard.Spend
import com.solreren.doc.utils.AppUtils

class SpendsAdapter(
    private val context: Context, internal var spends: ArrayList<Spend>,
    private val onDashBoardClickListener: OnDashBoardClickListener
) : RecyclerView.Adapter<SpendsAdapter.SpendsHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpendsHolder {
        val retVal =
            LayoutInflater.from(parent.context).inflate(R.layout.item_spend_layout, parent, false)
        return SpendsHolder(retVal)
    }

    override fun onBindViewHolder(holder: SpendsHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: SpendsHolder, position: Int) {

        holder.txtSpends.text = spends[position].title

        // The signature keys Glide's cache on the image string; image must be non-null, since the
        // !! throws otherwise.
        Glide.with(context)
            .load(spends[position].image)
            .apply(
                AppUtils.setRequestOptions(
                    R.drawable.ic_placeholder_logo,
                    R.drawable.ic_placeholder_logo
                ).signature(
                    ObjectKey(
                        spends[position].image!!
                    )
                ).centerCrop()
            )
            .into(holder.imgSpends)

        // The listener is replaced on every bind so that a recycled row reports its current Spend;
        // method must be non-null when tapped.
        holder.itemView.setOnClickListener {
            onDashBoardClickListener.onDashBoardClick(
                spends[position].method!!,
                spends[position]
            )

        }
    }

    override fun getItemCount(): Int {
        return spends.size
    }

    /**
     * Caches the title and image views once per inflated row.
     */
    class SpendsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtSpends: TextView = itemView.findViewById(R.id.txtSpends)
        val imgSpends: ImageView = itemView.findViewById(R.id.imgSpends)
    }

}
