package com.solreren.doc.ui.fragments.myHealthies.OverallDebit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.myHealthies.oveverall.OverAllHealthiesTransactionList
import com.solreren.doc.utils.AppUtils

/**
 * Keeps the caller's list by reference, so the caller must call notifyDataSetChanged after
 * changing that list.
 */
class OverAllDebitAdapter  // Constructor of the class
    (private val context: Context, private var dataListArrayList: List<OverAllHealthiesTransactionList>, private val monthClickListener: OnMonthClickListener) :
    RecyclerView.Adapter<OverAllDebitAdapter.OverAllHealthiesTransactionHolder>() {

    class OverAllHealthiesTransactionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtMonth: TextView
        val txtFees: TextView
        val txtFees1: TextView

        init {
            txtMonth = itemView.findViewById(R.id.txtMonth)
            txtFees = itemView.findViewById(R.id.txtFees)
            txtFees1 = itemView.findViewById(R.id.txtFees1)
        }
    }

    // This method creates an instance of the ViewHolder class.
    // It inflates a layout from our XML and returns the holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OverAllHealthiesTransactionHolder {
        // Passing parent applies the XML layout params, and false leaves adding the view to
        // RecyclerView itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_overall_debits, parent, false)
        return OverAllHealthiesTransactionHolder(view)
    }

    // This method binds the data to each item in the RecyclerView
    override fun onBindViewHolder(holder: OverAllHealthiesTransactionHolder, position: Int) {
        bindViews(holder, position)
    }

    // We bind the Views
    private fun bindViews(holder: OverAllHealthiesTransactionHolder, position: Int) {
        // Assign the current position of the list to a model
        // so we can easily get references.
        val model = dataListArrayList[position]
        holder.txtMonth.text = model.yearMonth
        // Both totals must be non-null, because a null total throws here while the row is bound.
        holder.txtFees.text = AppUtils.separateByComma(model.totalHealthies!!)
        holder.txtFees1.text = AppUtils.separateByComma(model.totalCreditHealthies!!)

        // Here we will catch the clicks on the item and pass the month on
        holder.itemView.setOnClickListener { monthClickListener.onMonthClick(model) }
    }

    // Configures the total amount of elements we have
    // on the list.
    override fun getItemCount(): Int {
        return dataListArrayList.size
    }
}
