/*
 * Shows one row per MonthList, with the month label and its total amount as a comma-separated
 * figure after a naira sign. Taps are reported back to the owner through OnMonthClickListener. The
 * adapter keeps the list reference it is given, so the owner edits that same list and calls
 * notifyDataSetChanged to refresh the rows.
 */
package com.solreren.doc.ui.fragments.myBusiness.overall

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solreren.doc.R
import com.solreren.doc.data.network.models.businessByMonth.MonthList
import com.solreren.doc.utils.AppUtils

class OverAllWalletAdapter(
    private val context: Context,
    private var dataListArrayList: ArrayList<MonthList>,
    private val onMonthClickListener: OnMonthClickListener
) :
    RecyclerView.Adapter<OverAllWalletAdapter.WeeklyWalletHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeeklyWalletHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_monthwise_earning, parent, false)
        return WeeklyWalletHolder(view)
    }

    override fun onBindViewHolder(holder: WeeklyWalletHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: WeeklyWalletHolder, position: Int) {
        val date: MonthList = dataListArrayList[position]
        holder.txtMonth.text = date.yearMonth
        // totalAmount must be non-null, since a null value throws when the row is bound.
        holder.txtFees.text = "₦ " + AppUtils.separateByCommaForDouble(date.totalAmount!!)

        // The click listener is set again on each bind, so a recycled row always reports the item
        // it currently shows.
        holder.itemView.setOnClickListener {
            onMonthClickListener.onMonthClick(date)
        }

    }

    override fun getItemCount(): Int {
        return dataListArrayList.size
    }


    class WeeklyWalletHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtFees: TextView = itemView.findViewById(R.id.txtFees)
        val txtMonth: TextView = itemView.findViewById(R.id.txtMonth)
    }
}
