/*
 * Shows currencies as rows with a country name, currency name, a flag image loaded by Glide, and a
 * tick or untick icon chosen from the item's isSelected flag. RecyclerView inflates rows in
 * onCreateViewHolder, keeps their views in MyViewHolder, and fills them in bindViews from list at
 * the bound position. A tap hands that item to the fragment's onCurrencyClicked. The adapter never
 * changes isSelected itself, so the tick only moves when list changes and rows are bound again.
 */
package com.solreren.doc.ui.fragments.oncology.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solreren.doc.R
import com.solreren.doc.ui.fragments.oncology.OncologyChangeCurrencyFragment
import com.solreren.doc.ui.fragments.oncology.models.ModelOncoCurrency

class OncologyCurrencyAdapter(
    var list: ArrayList<ModelOncoCurrency>,
    val oncologyChangeCurrencyFragment: OncologyChangeCurrencyFragment
) : RecyclerView.Adapter<OncologyCurrencyAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        // attachToRoot is false because RecyclerView attaches the row itself, but parent is still
        // passed so the row's layout params are used.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_onco_change_currency, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: MyViewHolder, position: Int) {


        holder.txtCountryName.text = list[position].name
        holder.txtCountryCurrencyName.text = list[position].currency

        Glide.with(holder.imgFlag.context).load(list[position].flag_url)
            .into(holder.imgFlag)

        // The listener is set again on every bind, and it looks up the item using the position
        // captured at that bind.
        holder.rlMain.setOnClickListener {
            oncologyChangeCurrencyFragment.onCurrencyClicked(list[position])
        }
        // Both branches set an icon, so a recycled row never keeps the tick state of the item it
        // showed before.
        if (list[position].isSelected) {
            holder.imgTick.setImageResource(R.drawable.ic_select)
        } else {
            holder.imgTick.setImageResource(R.drawable.ic_unselect)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgFlag: AppCompatImageView = itemView.findViewById(R.id.imgFlag)
        var txtCountryName: TextView = itemView.findViewById(R.id.txtCountryName)
        var txtCountryCurrencyName: TextView = itemView.findViewById(R.id.txtCountryCurrencyName)
        var imgTick: AppCompatImageView = itemView.findViewById(R.id.imgTick)
        var rlMain: RelativeLayout = itemView.findViewById(R.id.rlMain)
    }
}
