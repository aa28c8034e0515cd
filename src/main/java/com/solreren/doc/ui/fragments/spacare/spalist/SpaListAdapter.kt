/*
 * Shows spa products as a RecyclerView list, one row per item with a title, an optional
 * description and a price, and reports row taps to the click listener. The list is held by
 * reference, so a caller that changes its contents must then call a notify method for the rows to
 * update. SpaListFragment does this by clearing and refilling the same ArrayList it passed in.
 */
package com.solreren.doc.ui.fragments.spacare.spalist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solreren.doc.R
import com.solreren.doc.data.network.models.spacare.ModelSpacareItem

class SpaListAdapter(
    private val context: Context,
    internal var list: ArrayList<ModelSpacareItem>,
    private val onSpaListClickListener: OnSpaListClickListener
)
    : RecyclerView.Adapter<SpaListAdapter.BooksUpdated>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BooksUpdated {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_spa_product, parent, false)
        return BooksUpdated(view)
    }

    override fun onBindViewHolder(holder: BooksUpdated, position: Int) {
        bindViews(holder, position)

    }

    private fun bindViews(holder: BooksUpdated, position: Int) {
        val item = list[position]
        holder.txtName.text = item.title

        // Both branches set visibility because holders are reused. A row that hid its description
        // for a blank item must show it again when it is rebound to an item that has one.
        if(item.description != null && item.description != "") {
            holder.txtDescription.visibility = View.VISIBLE
            holder.txtDescription.text = item.description
        }else{
            holder.txtDescription.visibility = View.GONE
        }
        // The price text is the currency string, a space, then the raw amount, so an amount of
        // "250" appears as the currency followed by " 250".
        holder.txtAmount.text = context.resources.getString(R.string.currency) + " " + item.amount

        // The item is captured per bind, so a recycled row always reports the item it currently
        // shows.
        holder.ll_main.setOnClickListener {
            onSpaListClickListener.onListItemClick(item)
        }
    }


    override fun getItemCount(): Int {
        return list.size
    }

    class BooksUpdated(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val txtName: TextView = itemView.findViewById(R.id.txtName)
        val txtAmount: TextView = itemView.findViewById(R.id.txtAmount)
        val txtDescription: TextView = itemView.findViewById(R.id.txtDescription)
        val ll_main: LinearLayout = itemView.findViewById(R.id.ll_main)
    }
}
