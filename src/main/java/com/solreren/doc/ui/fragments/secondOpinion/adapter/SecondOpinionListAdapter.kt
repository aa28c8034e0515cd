/*
 * Shows a list of SecondOpinionData as item_cases_of_week rows and passes row taps to the listener
 * given at construction. onCreateViewHolder inflates a row, the holder looks up its three text
 * views once, and onBindViewHolder fills them from the item at the bound position. The list is
 * held by reference and read on every bind and count, so callers change the rows by mutating or
 * replacing dataListArrayList, and RecyclerView only redraws after a notify call.
 */
package com.solreren.doc.ui.fragments.secondOpinion.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solreren.doc.R
import com.solreren.doc.data.network.models.secondopinion.SecondOpinionData
import com.solreren.doc.utils.AppUtils

import java.text.SimpleDateFormat
import java.util.ArrayList

class SecondOpinionListAdapter : RecyclerView.Adapter<SecondOpinionListAdapter.CasesOfTheWeekHolder> {

    private val context: Context
    /**
     * Internal and mutable so code in the same module can swap in another list; getItemCount and
     * bindViews read it directly.
     */
    internal var dataListArrayList: ArrayList<SecondOpinionData>
    private val onCaseClickListener: OnSecondOpinionListClickListener

    constructor(
        context: Context,
        dataListArrayList: ArrayList<SecondOpinionData>,
        onCaseClickListener: OnSecondOpinionListClickListener
    ) {
        this.onCaseClickListener = onCaseClickListener
        this.context = context
        this.dataListArrayList = dataListArrayList
    }

    /**
     * attachToRoot is false because RecyclerView attaches each row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CasesOfTheWeekHolder =
        CasesOfTheWeekHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_cases_of_week, parent, false)
        )

    override fun onBindViewHolder(holder: CasesOfTheWeekHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: CasesOfTheWeekHolder, position: Int) {
        holder.txtCaseOfTheDayDesc.text = dataListArrayList[position].description
        holder.txtCaseOfTheDayTitle.text =
            AppUtils.toCamelEachWordInSentence(dataListArrayList[position].title!!)
        // spec gets a ", " plus speciality suffix only when the value is non-null, non-empty and
        // not the literal text "null"; otherwise the line ends after the author.
        var spec = ""
        if(dataListArrayList[position].speciality!=null && dataListArrayList[position].speciality!="" && dataListArrayList[position].speciality!="null"){
            spec =", "+AppUtils.toCamelCase(dataListArrayList[position].speciality)
        }
        // The pattern gives a month abbreviation in the default locale, a two-digit day and a
        // four-digit year, followed by " - Dr. ", the formatted author and any speciality suffix.
        holder.txtDateName.text = "${SimpleDateFormat(
            "MMM dd, yyyy"
        ).format(dataListArrayList[position].schedule)} - Dr. ${AppUtils.toCamelEachWordInSentence(
            dataListArrayList[position].author!!
        )}"+spec

        // The lambda keeps the bind-time position and looks the item up when the tap happens, so
        // it returns whatever is at that index in the list at tap time.
        holder.itemView.setOnClickListener {
            onCaseClickListener.onCaseClick(dataListArrayList[position])
        }

    }

    override fun getItemCount(): Int {
        return dataListArrayList.size
    }


    /**
     * Looks up the three TextViews once per inflated row so rebinding does not repeat
     * findViewById.
     */
    class CasesOfTheWeekHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtCaseOfTheDayTitle = itemView.findViewById<TextView>(R.id.txtCaseOfTheDayTitle)
        val txtCaseOfTheDayDesc = itemView.findViewById<TextView>(R.id.txtCaseOfTheDayDesc)
        val txtDateName = itemView.findViewById<TextView>(R.id.txtDateName)
    }

}
