/*
 * Shows each case as a card in a RecyclerView, filling in the image, title, description, author,
 * speciality and date from the list given at construction. Taps are forwarded to the
 * OnCaseClickListener. The codOwnerType flag decides whether every card also shows an add-update
 * action.
 */
package com.solreren.doc.ui.fragments.casesOfTheDay.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solreren.doc.R
import com.solreren.doc.data.network.models.cassesOfTheWeek.CaseseOfTheWeekData
import com.solreren.doc.utils.AppUtils

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * codOwnerType defaults to 0, which hides the add-update action on every row; any other value
 * shows it.
 */
internal class CasesOfTheWeekAdapter(
    private val context: Context,
    private var dataListArrayList: ArrayList<CaseseOfTheWeekData>,
    private val codOwnerType: Int = 0,
    private val onCaseClickListener: OnCaseClickListener
) : RecyclerView.Adapter<CasesOfTheWeekAdapter.CasesOfTheWeekHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CasesOfTheWeekHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_cases_of_week, parent, false)

        return CasesOfTheWeekHolder(view)
    }

    override fun onBindViewHolder(holder: CasesOfTheWeekHolder, position: Int) {
        bindViews(holder, position)
    }

    class CasesOfTheWeekHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtCaseOfTheDayTitle: TextView = itemView.findViewById(R.id.txtCaseOfTheDayTitle)
        val txtCaseOfTheDayDesc: TextView = itemView.findViewById(R.id.txtCaseOfTheDayDesc)
        val txtDocName: TextView = itemView.findViewById(R.id.txtDocName)
        val txtDesignation: TextView = itemView.findViewById(R.id.txtDesignation)
        val txtAddUpdate: TextView = itemView.findViewById(R.id.txtAddUpdate)
        val txtDateName: TextView = itemView.findViewById(R.id.txtDateName)
        val imgCaseoftheday: ImageView = itemView.findViewById(R.id.imgCaseOfTheDay)
    }

    private fun bindViews(holder: CasesOfTheWeekHolder, position: Int) {
        val data = dataListArrayList[position]
        // The placeholder is shown when the image is null, when it is an empty string, or when the
        // remote load fails. Only a non-empty value is fetched.
        data.image?.let {
            if (it.isNotEmpty()) {
                Glide.with(context).load(data.image)
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.ic_placeholder_logo)
                            .error(R.drawable.ic_placeholder_logo)
                    )
                    .into(holder.imgCaseoftheday)
            } else {
                Glide.with(context).load(R.drawable.ic_placeholder_logo)
                    .into(holder.imgCaseoftheday)
            }
        } ?: run {
            Glide.with(context).load(R.drawable.ic_placeholder_logo).into(holder.imgCaseoftheday)
        }

        // A null description leaves the text null. Otherwise the text is trimmed and each newline
        // and tab becomes a space, so "a\nb" shows as "a b".
        holder.txtCaseOfTheDayDesc.text =
            data.description?.trim()?.replace("\n", " ", true)
                ?.replace("\t", " ", true)

        holder.txtCaseOfTheDayTitle.text =
            AppUtils.toCamelEachWordInSentence(data.title!!)
        var specialities: String = ""
        data.speciality?.let {
            // An empty value or the literal text "null" counts as no speciality, which is later
            // shown as "-".
            specialities =
                if (it != "" && it != "null")
                    AppUtils.toCamelCase(data.speciality)
                else
                    ""
        }
        holder.txtDocName.text =
            "Dr. " + AppUtils.toCamelEachWordInSentence(data.author.toString().capitalize())
        if (specialities.isNotEmpty()) {
            holder.txtDesignation.text = specialities
        } else {
            holder.txtDesignation.text = "-"
        }

        // Cleared first because holders are reused; without this, a row with no schedule would
        // keep the date of the row bound before it.
        holder.txtDateName.text = ""
        data.schedule?.let {
            // Uses an abbreviated month name, a two-digit day and a four-digit year in the device
            // locale.
            val dateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
            val stringDate = dateFormat.format(data.schedule)
            holder.txtDateName.text = stringDate
        }

        // The click listener is set only in the visible branch, so a hidden action cannot be
        // tapped.
        if (codOwnerType == 0) {
            holder.txtAddUpdate.visibility = View.GONE
        } else {
            holder.txtAddUpdate.visibility = View.VISIBLE
            holder.txtAddUpdate.isClickable = true
            holder.txtAddUpdate.setOnClickListener {
                onCaseClickListener.onAddUpdateClick(data)
            }
        }


        holder.itemView.setOnClickListener {
            onCaseClickListener.onCaseClick(data)
        }

    }

    override fun getItemCount(): Int {
        return dataListArrayList.size
    }


}
