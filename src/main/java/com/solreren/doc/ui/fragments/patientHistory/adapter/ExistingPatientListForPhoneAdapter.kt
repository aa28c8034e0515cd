/*
 * Shows patients found for a phone number as RecyclerView rows. Each row has a capitalized full
 * name, a line with gender and date of birth, and a tinted initials badge. onCreateViewHolder
 * inflates the row layout, and onBindViewHolder hands each position to bindViews. bindViews reads
 * that entry from list and wires the row's click to adapterOnClick with it. The list is read by
 * index on every bind and sized by getItemCount, so any outside change to it needs an adapter
 * notify to keep the rows in step.
 */
package com.solreren.doc.ui.fragments.patientHistory.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.patientHistory.PatientDataForPhone
import com.solreren.doc.utils.AppUtils

class ExistingPatientListForPhoneAdapter(
    private val context: Context,
    internal var list: ArrayList<PatientDataForPhone>,
    val adapterOnClick: (PatientDataForPhone) -> Unit
) : RecyclerView.Adapter<ExistingPatientListForPhoneAdapter.MyViewHolder>() {

    /**
     * Looks up the row's views once per inflated row so that later binds reuse them. A cast throws
     * if the layout lacks one of these ids or uses another view class for it.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val clMain: RelativeLayout = itemView.findViewById<View>(R.id.clMain) as RelativeLayout
        val txtPatientTitle: TextView = itemView.findViewById<View>(R.id.txtPatientTitle) as TextView
        val txtPatientSubTitle: TextView = itemView.findViewById<View>(R.id.txtPatientSubTitle) as TextView
        val txtProfileInitial: TextView =
            itemView.findViewById<View>(R.id.txtProfileInitial) as TextView

    }

    private fun bindViews(holder: MyViewHolder, position: Int) {
        val data = list[position]

        holder.txtPatientTitle.text =
            "${data.first_name.capitalize()} ${data.last_name.capitalize()}"

        holder.txtPatientSubTitle.text = "${data.gender}, ${data.dob}"


        // The lambda captures this bind's entry, so a recycled row reports the patient it
        // currently shows rather than an earlier one.
        holder.clMain.setOnClickListener {
            adapterOnClick(data)
        }


        // Picks the badge tint from the position. Rows 0, 2 and 4 get profile colour 2, rows 3 and
        // 9 get colour 3, and rows 1, 5 and 7 fall through to colour 1.
        if (position % 2 == 0) {
            holder.txtProfileInitial.backgroundTintList = ContextCompat
                .getColorStateList(context, R.color.colorPatientItemProfile2)
        } else if (position % 3 == 0) {
            holder.txtProfileInitial.backgroundTintList = ContextCompat
                .getColorStateList(context, R.color.colorPatientItemProfile3)
        } else if (position % 4 == 0) {
            holder.txtProfileInitial.backgroundTintList = ContextCompat
                .getColorStateList(context, R.color.colorPatientItemProfile4)
        } else {
            holder.txtProfileInitial.backgroundTintList = ContextCompat
                .getColorStateList(context, R.color.colorPatientItemProfile1)
        }
        // The initials come from the trimmed raw names, not from the capitalized title text.
        holder.txtProfileInitial.text = AppUtils.getInitials(
            "${data.first_name.trim()} ${data.last_name.trim()}"
        )

    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExistingPatientListForPhoneAdapter.MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_getpatient_by_mobile_num_list, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ExistingPatientListForPhoneAdapter.MyViewHolder, position: Int) {
        bindViews(holder, position)
    }
}
