/*
 * Shows prescription images from a list of URL strings, where any entry equal to
 * "ADD_PRESCRIPTION" is drawn as an add tile instead of an image. getItemViewType maps each entry
 * to one of two view types, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder repeats the same string test to bind it. Every tap goes to adapterOnClick with
 * the entry's string and a flag that is true only for the delete icon.
 */
package com.solreren.doc.ui.fragments.consultation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.timqi.sectorprogressview.ColorfulRingProgressView
import com.solreren.doc.R

class ConsultationPrescriptionAdapter(var mContext: Context, var list: ArrayList<String>, var canDelete: Boolean = true, val adapterOnClick: (String, Boolean) -> (Unit)) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // Because the type is chosen by string content, the add tile can sit at any position, and
        // a URL equal to the marker text would also be drawn as the add tile.
        return if (list[position] == "ADD_PRESCRIPTION") {
            VIEW_TYPE_ADD
        } else {
            VIEW_TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        var view: View
        var viewHolder: RecyclerView.ViewHolder? = null

        // The parameter named position carries the view type returned by getItemViewType. That
        // method only returns VIEW_TYPE_ADD or VIEW_TYPE_ITEM, so one branch always assigns
        // viewHolder and the !! below does not throw.
        when (position) {
            VIEW_TYPE_ADD -> {

                view = inflater.inflate(R.layout.item_consultation_prescription_add, parent, false)
                viewHolder = AddHolder(view)

            }
            VIEW_TYPE_ITEM -> {

                view = inflater.inflate(R.layout.item_consultation_prescription, parent, false)
                viewHolder = ItemHolder(view)

            }
        }

        return viewHolder!!

    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // These casts match the holders built in onCreateViewHolder, because both decisions use
        // the same marker test on the entry at this position.
        if (list[position] == "ADD_PRESCRIPTION") {
            bindAddHolderViews(holder as AddHolder, position)
        }
        else {
            bindItemHolderViews(holder as ItemHolder, position)
        }

    }

    inner class AddHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val rlMain = itemView.findViewById(R.id.rlConsultationPrescription) as RelativeLayout
        val imgUpload = itemView.findViewById(R.id.imgUpload) as ImageView

    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val rlMain = itemView.findViewById(R.id.rlConsultationPrescription) as RelativeLayout
        val imgImage = itemView.findViewById(R.id.imgImage) as ImageView
        val imgDelete = itemView.findViewById(R.id.imgDelete) as ImageView
        val rlProgress = itemView.findViewById(R.id.rlProgress) as RelativeLayout
        val uploadProgress = itemView.findViewById(R.id.uploadProgress) as ColorfulRingProgressView

    }

    private fun bindAddHolderViews(holder: AddHolder, position: Int) {

        holder.imgUpload.setImageResource(R.drawable.ic_add)
        // Tapping the add tile reports the marker string with a false flag, so the callback can
        // tell it apart from taps on real images.
        holder.rlMain.setOnClickListener {
            adapterOnClick("ADD_PRESCRIPTION", false)
        }

    }

    private fun bindItemHolderViews(holder: ItemHolder, position: Int) {

        val url = list[position]

        // Glide loads the URL asynchronously into the image view under mContext, so a recycled row
        // gets this position's image rather than the previous one.
        Glide.with(mContext).load(url).into(holder.imgImage)

        if(canDelete) {
            holder.imgDelete.visibility = View.VISIBLE
            holder.imgDelete.setOnClickListener {
                adapterOnClick(url, true)
            }
        }
        else {
            holder.imgDelete.visibility = View.INVISIBLE
        }

        // Tapping the tile itself reports the URL with a false flag, while the delete icon above
        // reports the same URL with true; the callback tells the two actions apart only by that
        // flag.
        holder.rlMain.setOnClickListener {
            adapterOnClick(url, false)
        }

    }

    companion object {
        private const val VIEW_TYPE_ADD = 1
        private const val VIEW_TYPE_ITEM = 2
    }
}
