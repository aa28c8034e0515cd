/*
 * Shows each BankAccountData as one row of the item_zone layout, with the text "name - code", and
 * hands a tapped entry back to the owning BanksListingFragment through selectedZone. The adapter
 * reads the list it was given directly, so row count and row content follow that list.
 */
package com.solreren.doc.ui.fragments.bankDetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.bankDetails.BankAccountData

class BankListAdapter
    (
    internal var listItemZones: ArrayList<BankAccountData>,
    internal var zoneListingFragment: BanksListingFragment
) : androidx.recyclerview.widget.RecyclerView.Adapter<BankListAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_zone, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: MyViewHolder, position: Int) {
        // A name of Alpha and a code of 12 give the row text "Alpha - 12".
        holder.txt_name.text = listItemZones[position].name + " - " + listItemZones[position].code
        // Only the text view gets a listener, so only a tap on the text reports the entry back to
        // the fragment.
        holder.txt_name.setOnClickListener { zoneListingFragment.selectedZone(listItemZones[position]) }

    }

    override fun getItemCount(): Int {
        return listItemZones.size
    }

    inner class MyViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        var txt_name: TextView = itemView.findViewById<View>(R.id.txtZonename) as TextView

    }
}
