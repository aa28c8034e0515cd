/*
 * Lists dashboard options as rows with a title, a description and an icon loaded by Glide, and
 * sends taps to the fragment's optionClicked. RecyclerView inflates rows in onCreateViewHolder,
 * keeps their views in MyViewHolder, and fills them in bindViews from list at the bound position.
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
import com.solreren.doc.ui.fragments.oncology.OncologyDashboardFragment
import com.solreren.doc.ui.fragments.oncology.models.OncologyDashboardResponse

class OncologyDashboardOptionsAdapter(
    var list: ArrayList<OncologyDashboardResponse.Data.OncoOptions>,
    val oncologyDashboardFragment: OncologyDashboardFragment
) : RecyclerView.Adapter<OncologyDashboardOptionsAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_onco_dashboard_option, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: MyViewHolder, position: Int) {

        holder.txtOptionTitle.text = list[position].title
        holder.txtSubtitle.text = list[position].description

        // Glide is tied to the fragment instead of a view context, so this load follows the
        // fragment's lifecycle.
        Glide.with(oncologyDashboardFragment).load(list[position].icon)
            .into(holder.cvImageView)

        // A new listener on each bind ties the click to the option this row shows now, not to one
        // it showed before being recycled.
        holder.llMain.setOnClickListener {
            oncologyDashboardFragment.optionClicked(list[position])
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cvImageView: AppCompatImageView = itemView.findViewById(R.id.cvImageView)
        var txtOptionTitle: TextView = itemView.findViewById(R.id.txtOptionTitle)
        var txtSubtitle: TextView = itemView.findViewById(R.id.txtSubtitle)
        var llMain: LinearLayout = itemView.findViewById(R.id.llMain)
    }
}
