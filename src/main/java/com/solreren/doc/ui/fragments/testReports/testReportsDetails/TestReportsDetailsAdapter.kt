/*
 * Shows each PatientTestDetailList in the list as one row of the item_search_test layout, with the
 * test name and its price. onCreateViewHolder inflates a row, and SearchTestHolder looks up its
 * views once. onBindViewHolder then hands the row to bindViews. That method sets the item's price
 * to "0.00" when it is empty or zero, and shows it behind a currency sign with
 * AppUtils.separateByComma.
 */
package com.solreren.doc.ui.fragments.testReports.testReportsDetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.testReports.testReportsDetails.PatientTestDetailList
import com.solreren.doc.ui.fragments.searchTest.OnTestClickListener
import com.solreren.doc.utils.AppUtils

class TestReportsDetailsAdapter(
    private val context: Context,
    private var testLists: ArrayList<PatientTestDetailList>
) : RecyclerView.Adapter<TestReportsDetailsAdapter.SearchTestHolder>() {

    private var onTestClickListener: OnTestClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchTestHolder {
        val inflater = LayoutInflater.from(parent.context)
        return SearchTestHolder(inflater.inflate(R.layout.item_search_test, parent, false))
    }

    override fun onBindViewHolder(holder: SearchTestHolder, position: Int) {
        bindViews(holder, position)
    }


    /**
     * Writes the normalized price back into the list item itself, so later binds of the same
     * position read the stored "0.00".
     */
    private fun bindViews(holder: SearchTestHolder, position: Int) {
        val testListItem = testLists[position]

        holder.txtTestTitle.text = testListItem.name

        // An empty price becomes "0.00". A price that parses to zero, such as "0", is also
        // rewritten to "0.00", so both cases display the same way.
        if (testListItem.price !="" ) {
            val price = testListItem.price!!.toFloat()
            if (price == 0.00f) {
                testListItem.price = "0.00"
            }
        }else {
            testListItem.price = "0.00"
        }

        holder.txtTestFee.text = "\u20A6 " + AppUtils.separateByComma(testListItem.price!!)
        holder.txtTestFee2.text = "\u20A6 " + AppUtils.separateByComma(testListItem.price!!)

        // Every bind sets the same visibility state: only the second fee view shows. Because rows
        // are recycled, this state has to be set on each bind.
        holder.imgTick.visibility = View.GONE
        holder.txtTestFee.visibility = View.GONE
        holder.txtTestFee2.visibility = View.VISIBLE
    }



    override fun getItemCount(): Int {
        return testLists.size
    }

    /**
     * Looks up the four views once per inflated row, so binding does not search the view tree
     * again.
     */
    class SearchTestHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTestFee: TextView
        val txtTestFee2: TextView
        val txtTestTitle: TextView
        val imgTick: ImageView

        init {
            txtTestFee = itemView.findViewById(R.id.txtTestFee)
            txtTestFee2 = itemView.findViewById(R.id.txtTestFee2)
            txtTestTitle = itemView.findViewById(R.id.txtTestTitle)
            imgTick = itemView.findViewById(R.id.imgTick)
        }
    }

}
