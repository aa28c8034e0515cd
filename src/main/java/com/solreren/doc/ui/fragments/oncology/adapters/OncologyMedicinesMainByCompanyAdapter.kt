/*
 * Shows each company as a logo tile in a RecyclerView and reports taps to
 * OncologyMedicinesMainFragment through onCompanyClicked. RecyclerView creates holders from
 * item_onco_med_by_company and binds them through bindViews, which picks the image source and
 * attaches the click listener. Glide is started from the fragment, so image loads follow that
 * fragment's lifecycle. The list is a public var, and getItemCount takes its size from it.
 */
package com.solreren.doc.ui.fragments.oncology.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.solreren.doc.R
import com.solreren.doc.ui.fragments.oncology.OncologyMedicinesMainFragment
import com.solreren.doc.ui.fragments.oncology.models.MedicineTypeDataCategoryListItem
import androidx.recyclerview.widget.RecyclerView

class OncologyMedicinesMainByCompanyAdapter(
    var list: ArrayList<MedicineTypeDataCategoryListItem>,
    val oncologyMedicinesMainFragment: OncologyMedicinesMainFragment
) : RecyclerView.Adapter<OncologyMedicinesMainByCompanyAdapter.MyViewHolder>() {


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgCompanyLogo: AppCompatImageView = itemView.findViewById(R.id.imgCompanyLogo)
        var rl_main: RelativeLayout = itemView.findViewById(R.id.rl_main)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_onco_med_by_company, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: MyViewHolder, position: Int) {


        // A null or empty image string loads the bundled placeholder logo instead. Every bind runs
        // one Glide load into the view, so a recycled holder never keeps the previous company's
        // logo.
        if (list[position].image.isNullOrEmpty()) {
            Glide.with(oncologyMedicinesMainFragment)
                .load(R.drawable.ic_placeholder_logo)
                .into(holder.imgCompanyLogo)
        } else {
            Glide.with(oncologyMedicinesMainFragment)
                .load(list[position].image)
                .into(holder.imgCompanyLogo)
        }


        // The tap passes the whole list item at the position captured when the row was bound, not
        // just an id.
        holder.rl_main.setOnClickListener {
            oncologyMedicinesMainFragment.onCompanyClicked(list[position])
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

}
