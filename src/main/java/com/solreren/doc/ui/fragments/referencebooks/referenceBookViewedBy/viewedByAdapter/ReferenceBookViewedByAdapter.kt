/*
 * Binds each viewer to a row showing name, speciality and photo, and forwards row taps to the
 * listener. It keeps the caller's list by reference, so its count follows the caller's changes
 * once the caller notifies it.
 */
package com.solreren.doc.ui.fragments.referencebooks.referenceBookViewedBy.viewedByAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solreren.doc.R
import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksViewedByData

class ReferenceBookViewedByAdapter(
    private val context: Context,
    private var booksViewedByDataList: ArrayList<ReferenceBooksViewedByData>,
    private val onReferenceBooksViewedByListClickListener: OnReferenceBooksViewedByListClickListener
) : RecyclerView.Adapter<ReferenceBookViewedByAdapter.BooksViewedBy>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BooksViewedBy {
        return BooksViewedBy(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_viewed_by,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: BooksViewedBy, position: Int) {
        bindViews(holder, position)
    }


    override fun getItemCount(): Int {
        return booksViewedByDataList.size
    }

    private fun bindViews(holder: BooksViewedBy, position: Int) {


        val refBooksViewedByData = booksViewedByDataList[position]
        // The name is prefixed with "Dr. ". A null name shows as "Dr. null", because Kotlin string
        // concatenation renders null as that text.
        holder.txtViewed_usersName.text = "Dr. " + refBooksViewedByData.name
        holder.txtViewed_usersSpeciality.text = refBooksViewedByData.speciality
        // Rows are recycled, so the placeholder is set explicitly when there is no photo.
        // Otherwise the previous row's image could remain.
        if (refBooksViewedByData.photo != null) {
            Glide.with(context).load(refBooksViewedByData.photo)
                .into(holder.img_Viewed_users)
        } else {

            holder.img_Viewed_users.setImageResource(R.drawable.icon_img_pladeholder)
        }

        // The listener is rebound on every bind, so a recycled row opens the item at its current
        // position.
        holder.itemView.setOnClickListener {
            onReferenceBooksViewedByListClickListener.openDocProfile(refBooksViewedByData)
        }

    }

    /**
     * Each row's views are looked up once when the holder is created, not on every bind.
     */
    class BooksViewedBy(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val txtViewed_usersName: TextView = itemView.findViewById(R.id.txtViewed_usersName)
        val txtViewed_usersSpeciality: TextView =
            itemView.findViewById(R.id.txtViewed_usersSpeciality)
        val img_Viewed_users: ImageView = itemView.findViewById(R.id.img_Viewed_users)
    }
}
