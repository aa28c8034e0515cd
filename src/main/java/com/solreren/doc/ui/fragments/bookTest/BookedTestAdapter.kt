/*
 * Shows booked tests as read-only rows in a RecyclerView, reusing the search-test row layout.
 * onCreateViewHolder inflates that layout, and the holder looks up its views once.
 * onBindViewHolder then passes each position to bindViews, which fills in the name and fee from
 * the matching BookedTestModel and hides the parts of the row that are only used for selection.
 * The list passed in is read directly, so the caller must notify the adapter after changing it.
 */
package com.solreren.doc.ui.fragments.bookTest

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.bookTest.BookedTestModel
import com.solreren.doc.ui.fragments.searchTest.OnTestClickListener
import com.solreren.doc.utils.AppUtils

class BookedTestAdapter(
    private val context: Context,
    private var testLists: ArrayList<BookedTestModel>
) : RecyclerView.Adapter<BookedTestAdapter.BookTestsHolder>() {
    private var onTestClickListener: OnTestClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookTestsHolder {
        return BookTestsHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_test, parent, false)
        )
    }

    override fun onBindViewHolder(holder: BookTestsHolder, position: Int) {
        bindViews(holder, position)
    }

    @SuppressLint("SetTextI18n")
    private fun bindViews(holder: BookTestsHolder, position: Int) {
        val model = testLists[position]
        holder.txtTestTitle.text = model.name
        // The rate is forced non-null, so a model with no rate throws here. Both fee views get the
        // same text with a naira prefix.
        holder.txtTestFee.text = "₦ " + AppUtils.separateByComma(model.rate!!)
        holder.txtTestFee2.text = "₦ " + AppUtils.separateByComma(model.rate!!)
        // Visibility is set on every bind so that only the second fee shows, with no tick or
        // divider, whatever state the inflated layout or a recycled holder had before.
        holder.imgTick.visibility = View.GONE
        holder.txtTestFee.visibility = View.GONE
        holder.txtTestFee2.visibility = View.VISIBLE
        holder.viewDivider.visibility = View.GONE

    }


    override fun getItemCount(): Int {
        return testLists.size
    }

    class BookTestsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTestFee: TextView = itemView.findViewById(R.id.txtTestFee)
        val txtTestFee2: TextView = itemView.findViewById(R.id.txtTestFee2)
        val txtTestTitle: TextView = itemView.findViewById(R.id.txtTestTitle)
        val imgTick: ImageView = itemView.findViewById(R.id.imgTick)
        val viewDivider: View = itemView.findViewById(R.id.viewDivider)

    }

}
