/*
 * Binds each DataList in the list to an item_wallet row that shows the type, client name,
 * formatted date and amount, and forwards row taps to the listener. The list is the fragment's own
 * ArrayList, so changes made there appear after notifyDataSetChanged.
 */
package com.solreren.doc.ui.fragments.myBusiness.currentWeek

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.wallet.weekly.DataList
import com.solreren.doc.utils.AppUtils
import java.text.SimpleDateFormat
import java.util.Locale

class WeeklyWalletAdapter(
    private val context: Context,
    private var dataListArrayList: ArrayList<DataList>,
    private val onBookingClickListener: OnCurrentWeekBookingClickListener
) : RecyclerView.Adapter<WeeklyWalletAdapter.WeeklyWalletHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeeklyWalletHolder {
        return WeeklyWalletHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_wallet,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: WeeklyWalletHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: WeeklyWalletHolder, position: Int) {
        val list = dataListArrayList[position]
        // The type gets the prefix "for" before case conversion, and a null transactionType throws
        // here.
        holder.txtType.text = AppUtils.toCamelCase("for ${list.transactionType!!}")
        holder.txtPatientName.text = AppUtils.toCamelCase(list.clientName)

        // A new formatter is built on every bind. It shows a two-digit day, a short month name and
        // a four-digit year in the device locale.
        val sdf = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

        holder.txtDate.text = sdf.format(list.transactionDate)
        // The amount goes through AppUtils.separateByComma and is shown after a currency sign.
        holder.txtFees.text = "₦ " + AppUtils.separateByComma(list.totalAmount)

        // The listener captures this row's item, so a recycled holder gets a fresh listener each
        // time it is bound again.
        holder.itemView.setOnClickListener {
            onBookingClickListener.onBookingClick(list)
        }
    }

    override fun getItemCount() = dataListArrayList.size

    /**
     * Finds the four text views once per inflated row, so binding doesn't search the view tree
     * again.
     */
    class WeeklyWalletHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtPatientName: TextView = itemView.findViewById(R.id.txtPateintName)
        val txtDate: TextView = itemView.findViewById(R.id.txtDate)
        val txtFees: TextView = itemView.findViewById(R.id.txtFees)
        val txtType: TextView = itemView.findViewById(R.id.txtType)
    }


}
