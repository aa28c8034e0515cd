/*
 * Shows the tests and profiles of a booking as read-only rows, using the same search-test layout
 * as the booked-test list. Each bind fills the title and both fee views from the TestDetail at
 * that position. It then hides the tick and the first fee, so only the second fee is visible. The
 * list belongs to the booking details fragment, which refills it, so the adapter only shows
 * changes after that fragment calls notifyDataSetChanged.
 */
package com.solreren.doc.ui.fragments.bookingDetails

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.bookingHistoryDetails.TestDetail
import com.solreren.doc.ui.fragments.searchTest.OnTestClickListener
import com.solreren.doc.utils.AppUtils

class BookingDetailsAdapter(
    private val context: Context,
    private var testLists: ArrayList<TestDetail>
) : RecyclerView.Adapter<BookingDetailsAdapter.SearchTestHolder>() {
    private var onTestClickListener: OnTestClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchTestHolder {
        return SearchTestHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_test, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SearchTestHolder, position: Int) {
        bindViews(holder, position)
    }

    @SuppressLint("SetTextI18n")
    private fun bindViews(holder: SearchTestHolder, position: Int) {

        val model = testLists[position]
        holder.txtTestTitle.text = model.name
        // Both fee views get the same text; the visibility calls below decide which one the row
        // shows.
        holder.txtTestFee.text = "₦ " + AppUtils.separateByComma(model.rate)
        holder.txtTestFee2.text = "₦ " + AppUtils.separateByComma(model.rate)
        // Unlike the booked-test adapter, this one leaves the divider's visibility as the layout
        // sets it.
        holder.imgTick.visibility = View.GONE
        holder.txtTestFee.visibility = View.GONE
        holder.txtTestFee2.visibility = View.VISIBLE


    }


    override fun getItemCount(): Int {
        return testLists.size
    }

    class SearchTestHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTestDesc: TextView = itemView.findViewById(R.id.txtTestDesc)
        val txtTestFee: TextView = itemView.findViewById(R.id.txtTestFee)
        val txtTestFee2: TextView = itemView.findViewById(R.id.txtTestFee2)
        val txtTestTitle: TextView = itemView.findViewById(R.id.txtTestTitle)
        val imgTick: ImageView = itemView.findViewById(R.id.imgTick)

    }

}
