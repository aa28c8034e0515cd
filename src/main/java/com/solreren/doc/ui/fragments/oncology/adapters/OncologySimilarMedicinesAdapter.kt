/*
 * Shows similar medicines as cards with an image, four text lines and a price, and sends taps to
 * OncologyMedicineDetailsFragment via productCliked. RecyclerView inflates
 * item_onco_similar_products in onCreateViewHolder. onBindViewHolder then calls bindViews, which
 * copies the fields of one OncoMedicineDetailsMedObject into the holder's views. currencySymbol is
 * shared by all rows and is read at bind time, so the caller must set it before rows are bound for
 * it to show. getItemCount reflects the public mutable list.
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
import com.solreren.doc.ui.fragments.oncology.OncologyMedicineDetailsFragment
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineDetailsMedObject

class OncologySimilarMedicinesAdapter(
    var list: ArrayList<OncoMedicineDetailsMedObject>,
    val medicineDetailsFragment: OncologyMedicineDetailsFragment
) : RecyclerView.Adapter<OncologySimilarMedicinesAdapter.MyViewHolder>() {


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgMedicineImage: AppCompatImageView = itemView.findViewById(R.id.imgMedicineImage)
        var txtTitle1: TextView = itemView.findViewById(R.id.txtTitle1)
        var txtTitle2: TextView = itemView.findViewById(R.id.txtTitle2)
        var txtTitle3: TextView = itemView.findViewById(R.id.txtTitle3)
        var txtTitle4: TextView = itemView.findViewById(R.id.txtTitle4)
        var txtPrice: TextView = itemView.findViewById(R.id.txtPrice)
        var rl_main: LinearLayout = itemView.findViewById(R.id.rl_main)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_onco_similar_products, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        bindViews(holder, position)
    }

    /**
     * This prefix is shared by every price label; changing it later affects only rows bound after
     * the change.
     */
    var currencySymbol = ""

    private fun bindViews(holder: MyViewHolder, position: Int) {

        holder.txtTitle1.text = list[position].name
        holder.txtTitle2.text = list[position].molecules
        // Content and form are joined by a single space, e.g. "500 mg" and "Tablet" give "500 mg
        // Tablet".
        holder.txtTitle3.text = list[position].content + " " + list[position].form
        holder.txtTitle4.text = list[position].company
        // The label is the symbol, a space, then the price as given, e.g. symbol "Rs" and price
        // 120 give "Rs 120".
        holder.txtPrice.text = "$currencySymbol " + list[position].price

        // A null or empty image string falls back to the placeholder logo. Glide is started from
        // the row view's context here, not from the fragment.
        if (list[position].image.isNullOrEmpty()) {
            Glide.with(holder.txtTitle1.context)
                .load(R.drawable.ic_placeholder_logo)
                .into(holder.imgMedicineImage)
        } else {
            Glide.with(holder.txtTitle1.context)
                .load(list[position].image)
                .into(holder.imgMedicineImage)
        }


        // The full medicine object at the position captured at bind time is passed to the fragment
        // on tap.
        holder.rl_main.setOnClickListener {
            medicineDetailsFragment.productCliked(list[position])
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

}
