/*
 * Lists brand entries as tappable text rows in a RecyclerView and sends each tap back to the
 * hosting OncologyMedicinesMainFragment through onBrandClicked. RecyclerView asks
 * onCreateViewHolder to inflate a row only when no holder can be recycled. After that,
 * onBindViewHolder hands each holder and position to bindViews, which sets the name, the divider
 * and the click listener. The list is a public var, and getItemCount reads its current size.
 */
package com.solreren.doc.ui.fragments.oncology.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.ui.fragments.oncology.OncologyMedicinesMainFragment
import com.solreren.doc.ui.fragments.oncology.models.MedicineTypeDataCategoryListItem

class OncologyMedicinesMainByBrandAdapter(
    var list: ArrayList<MedicineTypeDataCategoryListItem>,
    val oncologyMedicinesMainFragment: OncologyMedicinesMainFragment
) : RecyclerView.Adapter<OncologyMedicinesMainByBrandAdapter.MyViewHolder>() {


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var txtName: TextView = itemView.findViewById(R.id.txtName)
        var rl_main: RelativeLayout = itemView.findViewById(R.id.rl_main)
        var viewHr: View = itemView.findViewById(R.id.viewHr)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_onco_med_by_brand, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: MyViewHolder, position: Int) {

        holder.txtName.text = list[position].name

        // Only the last row hides its divider: with 3 items, rows 0 and 1 show it and row 2 hides
        // it. The else branch is still needed because a recycled holder that was last may be bound
        // to an earlier row.
        if (position == list.size - 1) {
            holder.viewHr.visibility = View.GONE
        } else {
            holder.viewHr.visibility = View.VISIBLE
        }

        // The listener is replaced on every bind and reads list at tap time, using the position
        // captured at bind time.
        holder.rl_main.setOnClickListener {
            oncologyMedicinesMainFragment.onBrandClicked(list[position])
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

}
