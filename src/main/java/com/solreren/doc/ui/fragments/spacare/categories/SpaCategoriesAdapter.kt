/*
 * Binds spa categories into RecyclerView rows that show the category name and an optional
 * description. The tapped category is passed to OnSpaCategoryListClickListener. Rows are inflated
 * from item_spa_category, and their views are cached in BooksUpdated.
 */
package com.solreren.doc.ui.fragments.spacare.categories

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solreren.doc.R
import com.solreren.doc.data.network.models.spacare.ModelSpacareCategory

class SpaCategoriesAdapter(
    private val context: Context,
    list: ArrayList<ModelSpacareCategory>,
    private val onSpaCategoryListClickListener: OnSpaCategoryListClickListener
) : RecyclerView.Adapter<SpaCategoriesAdapter.BooksUpdated>() {

    /**
     * Holds the list passed in, not a copy, so changes to that list show once the adapter is
     * notified.
     */
    internal var BooksdataList: ArrayList<ModelSpacareCategory> = list


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BooksUpdated {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_spa_category, parent, false)
        return BooksUpdated(view)
    }

    override fun onBindViewHolder(holder: BooksUpdated, position: Int) {
        bindViews(holder, position)
    }


    private fun bindViews(holder: BooksUpdated, position: Int) {


        holder.txtSpaCategory.text = BooksdataList[position].category_name

        // A null or empty description hides the view. Setting visibility in both branches keeps a
        // recycled row from showing an earlier item's text.
        if (BooksdataList[position].description != null && BooksdataList[position].description != "") {
            holder.txtDescription.visibility = View.VISIBLE
            holder.txtDescription.text = BooksdataList[position].description
        } else {
            holder.txtDescription.visibility = View.GONE
        }


        // The click reports the item at the position captured during this bind.
        holder.ll_main.setOnClickListener {
            onSpaCategoryListClickListener.onCategoryClick(BooksdataList[position])
        }

    }

    override fun getItemCount(): Int {
        return BooksdataList.size
    }


    /**
     * Looks up the three row views once per inflated row, so binding does not search the layout
     * again.
     */
    class BooksUpdated(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtSpaCategory: TextView = itemView.findViewById(R.id.txtSpaCategory)
        val txtDescription: TextView = itemView.findViewById(R.id.txtDescription)
        val ll_main: LinearLayout = itemView.findViewById(R.id.ll_main)


    }
}
