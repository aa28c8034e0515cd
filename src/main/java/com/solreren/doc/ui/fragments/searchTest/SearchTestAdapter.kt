/*
 * Binds each TestList to a row showing its name, its rate with a currency sign, a selected or
 * unselected tick, and an extra-charges notice. Row taps go to OnTestClickListener.onTestClick,
 * and the owner decides what selection means. setList swaps the backing list without refreshing
 * the rows, so the caller must notify or reattach the adapter afterwards.
 */
package com.solreren.doc.ui.fragments.searchTest

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.testList.TestList
import com.solreren.doc.utils.AppUtils

class SearchTestAdapter(private val context: Context, private var testLists: ArrayList<TestList>, private val onTestClickListener: OnTestClickListener) : RecyclerView.Adapter<SearchTestAdapter.SearchTestHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchTestHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_test, parent, false)
        return SearchTestHolder(itemView)
    }

    override fun onBindViewHolder(holder: SearchTestHolder, position: Int) {
        bindViews(holder, position)
        // The click reads the item at the position given at bind time from whichever list setList
        // last installed.
        holder.itemView.setOnClickListener { onTestClickListener.onTestClick(testLists.get(position)) }
    }

    private fun bindViews(holder: SearchTestHolder, position: Int) {
        val testList = testLists[position]
        holder.txtTestTitle.text = testList.name
        // rate!! throws if a test has no rate, so every test shown must carry one.
        holder.txtTestFee.text = "\u20A6 ${AppUtils.separateByComma(testList.rate!!)}"
        holder.txtTestFee2.text = "\u20A6 ${AppUtils.separateByComma(testList.rate!!)}"
        // The tick reflects is_selected on the shared TestList object, so it changes only after
        // the owner flips that flag and calls notify.
        if (testList.is_selected==true)
            holder.imgTick.setImageResource(R.drawable.ic_select)
        else holder.imgTick.setImageResource(R.drawable.ic_unselect)
        holder.txtTestFee.visibility = View.VISIBLE
        // txtTestFee2 gets the same text but is always hidden here, so only txtTestFee is ever
        // visible.
        holder.txtTestFee2.visibility = View.GONE
        // Only a value of exactly 1 shows the notice; null, 0 or any other value hides it, which
        // also clears state left by a recycled row.
        if (testList.is_outside_lab != null && testList.is_outside_lab == 1) {
             holder.txtOtherChargesApplied.visibility=View.VISIBLE
        }
        else{
            holder.txtOtherChargesApplied.visibility=View.GONE
        }
    }


    override fun getItemCount(): Int {
        return testLists.size
    }
    /**
     * This only swaps the reference and does not call notify.
     */
    fun setList(filteredList: java.util.ArrayList<TestList>) {
        testLists = filteredList
    }


    class SearchTestHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTestFee: TextView = itemView.findViewById(R.id.txtTestFee)
        val txtTestFee2: TextView = itemView.findViewById(R.id.txtTestFee2)
        val txtTestTitle: TextView = itemView.findViewById(R.id.txtTestTitle)
        val txtOtherChargesApplied: TextView = itemView.findViewById(R.id.txtOtherChargesApplied)
        val imgTick: ImageView = itemView.findViewById(R.id.imgTick)
    }
}
