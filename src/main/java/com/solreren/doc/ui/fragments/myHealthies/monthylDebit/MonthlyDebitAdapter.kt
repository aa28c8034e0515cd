/*
 * Binds each MonthlyDebitHealthiesList entry to a row layout with type, description,
 * comma-separated healthies amount, a colour chosen by debit or credit, and a reformatted date.
 * The adapter reads from the list reference it was given, so a caller that changes that list in
 * place and then notifies the adapter shows the new rows. Each bind reads fields with !!, so a
 * null type, description, healthies or transactionType throws during binding.
 */
package com.solreren.doc.ui.fragments.myHealthies.monthylDebit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.myHealthies.monthly.MonthlyDebitHealthiesList
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.tint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class MonthlyDebitAdapter(
    private val context: Context,
    private var dataListArrayList: List<MonthlyDebitHealthiesList>
) : RecyclerView.Adapter<MonthlyDebitAdapter.MonthlyHealthiesTransactionHolder?>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthlyHealthiesTransactionHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_healthies_transaction, parent, false)
        return MonthlyHealthiesTransactionHolder(view)
    }

    /**
     * Holds no view state of its own: all field writes happen in bindViews, and each bind writes
     * to the row being recycled.
     */
    override fun onBindViewHolder(holder: MonthlyHealthiesTransactionHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: MonthlyHealthiesTransactionHolder, position: Int) {
        val monthlyDebitHealthiesList = dataListArrayList[position]
        // capitalize() uppercases only the first character and leaves the rest as received.
        holder.txtType.text = monthlyDebitHealthiesList.type!!.capitalize()
        holder.txtDesc.text = monthlyDebitHealthiesList.description!!.capitalize()
        holder.txtHealthies.text = AppUtils.separateByComma(monthlyDebitHealthiesList.healthies!!)

        // The match ignores case, so "DR" or "Cr" also match; any other value sets no colour, so a
        // recycled row keeps the colour from its previous item.
        if(monthlyDebitHealthiesList.transactionType!!.equals("dr", true)){
            holder.txtHealthies.setTextColor(ContextCompat.getColor(context, R.color.colorQuizDateBg6))
            holder.imgHealth.tint(R.color.colorQuizDateBg6)
        } else if(monthlyDebitHealthiesList.transactionType!!.equals("cr", true)){
            holder.txtHealthies.setTextColor(ContextCompat.getColor(context, R.color.colorQuizTimerBg))
            holder.imgHealth.tint(R.color.colorQuizTimerBg)
        }

        // The 'Z' is matched as a literal, so the zone is set for addedOn to be read as UTC.
        // On a ParseException the date text keeps whatever an earlier bind set.
        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        sdf.timeZone = java.util.TimeZone.getTimeZone("UTC")
        try {
            val date = sdf.parse(monthlyDebitHealthiesList.addedOn)
            // Output uses abbreviated month names from the device locale, in the device's default
            // time zone rather than UTC.
            holder.txtDate.text = java.text.SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(date!!)
            println(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
        return dataListArrayList.size
    }

    /**
     * Looks up the five views once per inflated row so that rebinding does not search the layout
     * again.
     */
    class MonthlyHealthiesTransactionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtType: TextView = itemView.findViewById(R.id.txtType)
        val txtDesc: TextView = itemView.findViewById(R.id.txtDesc)
        val txtDate: TextView = itemView.findViewById(R.id.txtDate)
        val txtHealthies: TextView = itemView.findViewById(R.id.txtHealthies)
        val imgHealth: ImageView = itemView.findViewById(R.id.imgHealth)
    }

}
