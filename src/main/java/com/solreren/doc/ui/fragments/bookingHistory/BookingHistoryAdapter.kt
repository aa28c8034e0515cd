/*
 * Shows booking history entries in a RecyclerView, one inflated row per entry, and passes row taps
 * to a listener. Each holder looks up its four text views once, and bindViews fills them from the
 * entry at the bound position and attaches the click handler. The adapter keeps the exact list
 * object it was given, so it shows whatever the caller puts in that list once the caller calls a
 * notify method.
 */
package com.solreren.doc.ui.fragments.bookingHistory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.bookingHistory.BookingHistoryList
import java.text.SimpleDateFormat

class BookingHistoryAdapter(
    private val context: Context,
    internal var myFamilyData: ArrayList<BookingHistoryList>,
    private val onHistoryClickListener: OnHistoryClickListener
) :
    RecyclerView.Adapter<BookingHistoryAdapter.BookingHistoryHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingHistoryHolder {
        return BookingHistoryHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_booking_history,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: BookingHistoryHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: BookingHistoryHolder, position: Int) {

        holder.txtAmount.text = "\u20A6 ${myFamilyData[position].amount}"
        holder.txtName.text = "(${myFamilyData[position].name})"
        // Every entry must have a non-null trasNo, because the !! throws otherwise.
        holder.txtBookingID.text = "Booking ID: ${myFamilyData[position].trasNo!!}"
        // This builds a new formatter on each bind. It uses the default locale, so the short month
        // name depends on the device language.
        holder.txtDate.text = SimpleDateFormat("dd MMM yyyy").format(myFamilyData[position].date)

        // The lambda captures the position it was bound with and looks up the entry only when the
        // row is tapped.
        holder.itemView.setOnClickListener {
            onHistoryClickListener.onHistoryClick(myFamilyData[position])
        }
    }

    override fun getItemCount(): Int {
        return myFamilyData.size
    }

    class BookingHistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtBookingID: TextView = itemView.findViewById(R.id.txtBookingID)
        val txtAmount: TextView = itemView.findViewById(R.id.txtAmount)
        val txtDate: TextView = itemView.findViewById(R.id.txtDate)
        val txtName: TextView = itemView.findViewById(R.id.txtName)

    }
}
