/*
 * Shows billers as RecyclerView rows with a logo, name and narration, and hands the tapped biller
 * to OnMobileBillersClickListener. Each bind looks up the biller's brand logo in
 * serviceProviderData by name and category id and loads it with Glide into the row's round image.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersList.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solreren.doc.R
import com.solreren.doc.data.network.models.quickteller.ServiceProviderData
import com.solreren.doc.data.network.models.quickteller.categoryBillers.Biller
import com.solreren.doc.utils.AppUtils
import de.hdodenhof.circleimageview.CircleImageView

class MobileBillersAdapter(
    private val context: Context,
    internal var billers: List<Biller>,
    private val billersClickListener: OnMobileBillersClickListener,
    private val serviceProviderData: ServiceProviderData
) : RecyclerView.Adapter<MobileBillersAdapter.MobileBillersHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MobileBillersHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mobile_dealers, parent, false)
        return MobileBillersHolder(view)
    }

    override fun onBindViewHolder(holder: MobileBillersHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: MobileBillersHolder, position: Int) {
        var dealer = billers[position]

        // billername must be non-null here or binding throws; categoryid is passed as text.
        val logo = AppUtils.getBrandLogoUrlFromText(dealer.billername!!,
            dealer.categoryid.toString(), serviceProviderData)

        // A null or empty logo lookup falls back to a fixed remote icon, and ic_placeholder_logo
        // is passed as both arguments to setRequestOptions.
        Glide.with(context).load(if (logo.isNullOrEmpty()) {"https://cdn3.iconfinder.com/data/icons/communication-glyph-white-with-multicolor-backgrou/2048/8_-_Telecom_Tower-512.png"} else logo).apply(
            AppUtils.setRequestOptions(R.drawable.ic_placeholder_logo, R.drawable.ic_placeholder_logo)
        ).into(holder.imgIcon)
        holder.txtBillerName.text = dealer.billername
        holder.txtDesc.text = dealer.narration

        // Set on every bind so a recycled row reports the biller it currently shows, not an
        // earlier one.
        holder.itemView.setOnClickListener {
            billersClickListener.onBillerClick(dealer)
        }
    }

    override fun getItemCount(): Int = billers.size

    /**
     * Looks up its three views once when created, so later binds reuse them.
     */
    class MobileBillersHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgIcon: CircleImageView = itemView.findViewById(R.id.imgIcon)
        val txtBillerName: TextView = itemView.findViewById(R.id.txtBillerName)
        val txtDesc: TextView = itemView.findViewById(R.id.txtDesc)
    }

}
