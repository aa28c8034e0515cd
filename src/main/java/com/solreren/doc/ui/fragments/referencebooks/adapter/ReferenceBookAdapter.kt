/*
 * Shows reference books as RecyclerView rows, one for each entry in the given list. Each row has a
 * camel-cased title and a cover loaded by Glide with rounded corners and a placeholder. When
 * transitions are on, each cover gets a transition name made from a string resource plus the row
 * position. A row click writes a transition name onto the item and passes the item and the cover
 * view to the listener's onBookClick, so the host can run a shared-element transition from that
 * view.
 */
package com.solreren.doc.ui.fragments.referencebooks.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.solreren.doc.R
import com.solreren.doc.data.network.models.referencebooks.ReferenceBooksData
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.setRequestOptions

import java.util.ArrayList

/**
 * enableTransition defaults to true; when it is false, covers carry no transition name, but
 * clicked items still get one.
 */
class ReferenceBookAdapter(
    private val context: Context,
    private var BooksDataList: ArrayList<ReferenceBooksData>,
    private val onBooksClickListener: OnReferenceBooksListClickListener,
    private val enableTransition: Boolean = true
) : RecyclerView.Adapter<ReferenceBookAdapter.BooksUpdated>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BooksUpdated {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_reference_books_new, parent, false)
        return BooksUpdated(view)
    }



    override fun onBindViewHolder(holder: BooksUpdated, position: Int) {

        bindViews(holder, position)

    }

    private fun bindViews(holder: BooksUpdated, position: Int) {
        // The title must be non-null, because the assertion throws on a null title and binding
        // stops.
        holder.txtRefBookTitle.text = AppUtils.toCamelEachWordInSentence(BooksDataList[position].title!!)

        // The same placeholder is shown while loading and on error; the second apply adds 5-pixel
        // rounded corners and caches only the fetched source data on disk.
        Glide

            .with(context)

            .load(BooksDataList[position].image_url)
            .apply(AppUtils.setRequestOptions(R.drawable.placeholder_book,R.drawable.placeholder_book))
            .apply(
                RequestOptions.bitmapTransform(RoundedCorners(5)).setRequestOptions(
                    R.drawable.placeholder_book,
                    R.drawable.placeholder_book
                ).diskCacheStrategy(DiskCacheStrategy.DATA)
            )
            .into(holder.imgview)


        if (enableTransition) {

            // Row positions make names unique within the list: if the resource were T, rows 0 and
            // 3 would get T0 and T3.
            ViewCompat.setTransitionName(holder.imgview, context.getString(R.string.transition_reference_book) + (position))
        } else {
            // Clears any name left on a recycled holder, so two covers never share a stale
            // transition name.
            ViewCompat.setTransitionName(holder.imgview, "")
        }

        holder.root.setOnClickListener {

            // position is captured when the row is bound, so the click reads whatever item was at
            // that index at bind time.
            val data = BooksDataList[position]

            if (enableTransition) {
                data.transition_name = ViewCompat.getTransitionName(holder.imgview)
            }else{
                // The cover has no name in this branch, so the item gets the same
                // resource-plus-position value the enabled branch would have set.
                data.transition_name = context.getString(R.string.transition_reference_book) + (position)

            }
            onBooksClickListener.onBookClick(data, holder.imgview)
        }
    }

    override fun getItemCount() = BooksDataList.size

    /**
     * Looks up the row's views once when the holder is created, so later binds reuse them without
     * searching the layout again.
     */
    class BooksUpdated(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val root: LinearLayout = itemView.findViewById(R.id.ll_root)
        val txtRefBookTitle: TextView = itemView.findViewById(R.id.txtRefBookTitle)
        val imgview: ImageView = itemView.findViewById(R.id.img_rRefBook)
    }
}
