/*
 * Shows a list of Services entries as RecyclerView rows inflated from item_earn_layout, each with
 * a title, a Glide-loaded image, a badge and a chat counter. onCreateViewHolder inflates a row
 * whose views EarnsHolder looks up once, and onBindViewHolder passes each new or recycled holder
 * to bindViews, which fills it from earns at the given position. A row tap hands the entry's
 * method string and the entry itself to the OnDashBoardClickListener given at construction. The
 * row count is read from earns on each call, so after earns is replaced or edited through the
 * internal var the RecyclerView must be notified.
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
import com.solreren.doc.data.network.models.dashboard.Services
import com.solreren.doc.utils.AppUtils

class ServicesAdapter(
    private val context: Context, internal var earns: ArrayList<Services>,
    private val onDashBoardClickListener: OnDashBoardClickListener
) : RecyclerView.Adapter<ServicesAdapter.EarnsHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EarnsHolder {
        val retVal = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_earn_layout, parent, false)
        return EarnsHolder(retVal)
    }

    override fun onBindViewHolder(holder: EarnsHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: EarnsHolder, position: Int) {

        holder.txtEarns.text = earns[position].title

        // The ObjectKey signature is built from the image string, so Glide's cache keys follow
        // that value; image must be non-null here, since the !! throws otherwise.
        Glide.with(context)
            .load(earns[position].image)
            .apply(
                AppUtils.setRequestOptions(
                    R.drawable.ic_placeholder_logo,
                    R.drawable.ic_placeholder_logo
                ).signature(
                    ObjectKey(
                        earns[position].image!!
                    )
                ).centerCrop()
            )
            .into(holder.imgEarns)

        if (earns[position].method == "openPrescribe") {
            holder.txtBadge.setVisibility(View.VISIBLE)
            holder.txtBadge.setText("New")
        } else {
            holder.txtBadge.setVisibility(View.GONE)
        }

        holder.txtBadge.setVisibility(View.GONE)

        // Both branches set visibility because recycled holders keep the previous row's state; for
        // example chatcount 3 shows "3", while 0 or below hides the counter.
        if (earns[position].chatcount > 0) {
            holder.txtChatCount.setVisibility(View.VISIBLE)
            holder.txtChatCount.setText(earns[position].chatcount.toString())
        } else {
            holder.txtChatCount.setVisibility(View.GONE)
        }

        // The listener receives method as a key along with the whole entry, so method must be
        // non-null when the row is tapped.
        holder.itemView.setOnClickListener {
            onDashBoardClickListener.onDashBoardClick(
                earns[position].method!!,
                earns[position]
            )
        }
    }

    override fun getItemCount(): Int {
        return earns.size
    }

    /**
     * Looks up the four row views once per inflated row, so rebinding a recycled row does not
     * search the view tree again.
     */
    class EarnsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtEarns: TextView = itemView.findViewById(R.id.txtEarns)
        val imgEarns: ImageView = itemView.findViewById(R.id.imgEarns)
        val txtBadge: TextView = itemView.findViewById(R.id.txtBadge)
        val txtChatCount: TextView = itemView.findViewById(R.id.txtChatCount)
    }

}
