/*
 * Turns each month-earnings entry into a row showing the amount, patient name, transaction type
 * and date, and passes row taps to a listener. The data is the fragment's own ArrayList, so the
 * fragment changes it and calls notifyDataSetChanged, and getItemCount reads the current size.
 * Each bind reads the entry at that position and attaches a new click listener that captures it.
 */
package com.solreren.doc.ui.fragments.myBusiness.overall.monthlyEarningsDetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solreren.doc.R
import com.solreren.doc.data.network.models.monthlyEarningsDetails.MonthlyEarningsList
import com.solreren.doc.utils.AppUtils

import java.text.SimpleDateFormat
import java.util.Locale

class MonthyEarningsAdapter(
    private val context: Context,
    internal var myFamilyData: ArrayList<MonthlyEarningsList>,
    private val onBookingClickListener: OnBookingClickListener
) : RecyclerView.Adapter<MonthyEarningsAdapter.BookingHistoryHolder?>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingHistoryHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.new_item_booking_details, parent, false)
        return BookingHistoryHolder(view)
    }

    override fun onBindViewHolder(holder: BookingHistoryHolder, position: Int) {
        bindViews(holder, position)
    }


    private fun bindViews(holder: BookingHistoryHolder, position: Int) {
        val item: MonthlyEarningsList = myFamilyData[position]
        // The amount gets a fixed currency-sign prefix, and AppUtils formats the number.
        holder.txtAmount.text = "\u20a6 " + AppUtils.separateByCommaForDouble(item.totalAmount)
        holder.txtName.text = AppUtils.toCamelCase(item.patientName)
        // transactionType must be non-null. "for " is added before the case conversion, so it is
        // converted too.
        holder.txtType.text = AppUtils.toCamelCase("for " + item.transactionType!!)
        // SimpleDateFormat.format only accepts a Date or a Number, and the month is abbreviated in
        // the device's default locale.
        val format1: String =
            SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(item.transactionDate)
        holder.txtDate.text = format1
        // The listener is set again on every bind, so a recycled row reports the entry it shows
        // now, not an earlier one.
        holder.itemView.setOnClickListener {
            onBookingClickListener.onBookingClick(item)
        }
    }

    override fun getItemCount(): Int {
        return myFamilyData.size
    }

    /**
     * The four text views are looked up once per inflated row, so binding does no view searches.
     */
    class BookingHistoryHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val txtAmount: TextView = itemView.findViewById(R.id.txtAmount)
        val txtType: TextView = itemView.findViewById(R.id.txtType)
        val txtDate: TextView = itemView.findViewById(R.id.txtDate)
        val txtName: TextView = itemView.findViewById(R.id.txtName)

    }
}
