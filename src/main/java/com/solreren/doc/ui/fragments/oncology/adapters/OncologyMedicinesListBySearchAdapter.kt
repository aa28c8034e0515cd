/*
 * Shows medicine search results as rows with name, molecules, content plus form, company and an
 * image, and passes the tapped item to an OnOncoMedSearchItemListener. Because the target is an
 * interface, any screen that implements onItemClicked can receive the taps. RecyclerView inflates
 * rows in onCreateViewHolder, keeps their views in MyViewHolder, and fills them in bindViews from
 * list at the bound position.
 */
package com.solreren.doc.ui.fragments.oncology.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solreren.doc.R
import com.solreren.doc.ui.fragments.oncology.callbacks.OnOncoMedSearchItemListener
import com.solreren.doc.ui.fragments.oncology.models.DataMedicineSearchListItem

class OncologyMedicinesListBySearchAdapter(
    var list: ArrayList<DataMedicineSearchListItem>,
    val onOncoMedSearchItemListener: OnOncoMedSearchItemListener
) : RecyclerView.Adapter<OncologyMedicinesListBySearchAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_onco_medicines_by_search, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: MyViewHolder, position: Int) {

        holder.txtTitle1.text = list[position].name
        holder.txtTitle2.text = list[position].molecules
        // For example, content "500 mg" and form "Tablet" appear as "500 mg Tablet".
        holder.txtTitle3.text = list[position].content + " " + list[position].form
        holder.txtTitle4.text = list[position].company

        // A null or empty image gets the bundled placeholder logo. Loading something in both cases
        // also replaces whatever a recycled row showed before.
        if (list[position].image.isNullOrEmpty()) {
            Glide.with(holder.txtTitle1.context).load(R.drawable.ic_placeholder_logo)
                .into(holder.imgMedicineImage)
        } else {
            Glide.with(holder.txtTitle1.context).load(list[position].image)
                .into(holder.imgMedicineImage)
        }

        // A tap anywhere on the row container reports the item at the position this row was bound
        // for.
        holder.rl_main.setOnClickListener {
            onOncoMedSearchItemListener.onItemClicked(list[position])
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Each view is found once when the row is inflated, then reused every time the row is bound to
     * another result.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgMedicineImage: AppCompatImageView =
            itemView.findViewById(R.id.imgMedicineImage)   // ImageView
        var txtTitle1: TextView = itemView.findViewById(R.id.txtTitle1)           // TextView

        var txtTitle2: TextView = itemView.findViewById(R.id.txtTitle2)
        var txtTitle3: TextView = itemView.findViewById(R.id.txtTitle3)
        var txtTitle4: TextView = itemView.findViewById(R.id.txtTitle4)
        var txtPrice: TextView = itemView.findViewById(R.id.txtPrice)
        var rl_main: LinearLayout = itemView.findViewById(R.id.rl_main)
    }
}
