/*
 * Renders patient history entries as RecyclerView rows. Each row shows the name, gender with age,
 * a date, a tinted initials badge and, when type is "all", a tag naming the entry kind.
 * onBindViewHolder passes each position to bindViews, which reads list and decides the age text,
 * the badge colour and the tag visibility. Clicking a row calls adapterOnClick with that entry.
 * The list and type are mutable from inside the module, and the rows only reflect a change to
 * either after the adapter is notified.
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
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryListResponse
import com.solreren.doc.utils.AppUtils

class PatientListAdapter(
    private val context: Context,
    internal var list: ArrayList<PatientHistoryListResponse.PatientData.PatientsListData>,
    internal var type: String,
    val adapterOnClick: (PatientHistoryListResponse.PatientData.PatientsListData) -> Unit
) : RecyclerView.Adapter<PatientListAdapter.MyViewHolder>() {

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val clMain: RelativeLayout = itemView.findViewById<View>(R.id.clMain) as RelativeLayout
        val txtPatientTitle: TextView = itemView.findViewById<View>(R.id.txtPatientTitle) as TextView
        val txtPatientSubTitle: TextView = itemView.findViewById<View>(R.id.txtPatientSubTitle) as TextView
        val txtDate: TextView = itemView.findViewById<View>(R.id.txtDate) as TextView
        val txtProfileInitial: TextView =
            itemView.findViewById<View>(R.id.txtProfileInitial) as TextView
        val txtType: TextView = itemView.findViewById<View>(R.id.txtType) as TextView
    }

    private fun bindViews(holder: MyViewHolder, position: Int) {
        val data = list[position]

        holder.txtPatientTitle.text = "${data.first_name} ${data.last_name}"
        // Age is computed from date_of_birth using the given timestamp pattern. If calculateAge
        // returns an empty string, the row falls back to the stored age value without the "old"
        // suffix.
        var age =
            AppUtils.calculateAge(data.date_of_birth, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        if (age.length > 0) {
            holder.txtPatientSubTitle.text = "${data.gender} - $age old"
        } else {
            holder.txtPatientSubTitle.text = "${data.gender} - ${data.age}"
        }
        // The date is shown exactly as received, with no formatting.
        holder.txtDate.text = data.date

        holder.clMain.setOnClickListener {
            adapterOnClick(data)
        }


        // Cycles through seven tints by position. Rows 0 and 7 share color8, row 1 gets color9,
        // row 5 gets color16 and row 6 gets color15.
        if (position % 7 == 0) {
            holder.txtProfileInitial.backgroundTintList = ContextCompat
                .getColorStateList(context, R.color.color8)
        } else if (position % 7 == 1) {
            holder.txtProfileInitial.backgroundTintList = ContextCompat
                .getColorStateList(context, R.color.color9)
        } else if (position % 7 == 2) {
            holder.txtProfileInitial.backgroundTintList = ContextCompat
                .getColorStateList(context, R.color.color10)
        } else if (position % 7 == 3) {
            holder.txtProfileInitial.backgroundTintList = ContextCompat
                .getColorStateList(context, R.color.color11)
        } else if (position % 7 == 4) {
            holder.txtProfileInitial.backgroundTintList = ContextCompat
                .getColorStateList(context, R.color.color12)

        } else if (position % 7 == 5) {
            holder.txtProfileInitial.backgroundTintList = ContextCompat
                .getColorStateList(context, R.color.color16)
        } else if (position % 7 == 6) {
            holder.txtProfileInitial.backgroundTintList = ContextCompat
                .getColorStateList(context, R.color.color15)
        }
        // Trimming the joined string means a blank last name leaves no trailing space before the
        // initials are taken.
        holder.txtProfileInitial.text = AppUtils.getInitials(
            "${data.first_name?.trim()} ${data.last_name}".trim()
        )

        // Both branches set the visibility explicitly. This matters because a recycled row would
        // otherwise keep the tag state from its previous entry.
        if (type == "all") {
            holder.txtType.visibility = View.VISIBLE
            // The match ignores case, so "Visit" or "VISIT" shows as Report and "appointment"
            // shows as Appointment. Any other kind shows its raw text.
            if (data.type.toLowerCase() == "visit") {
                holder.txtType.text = "Report"
            } else if (data.type.toLowerCase() == "appointment") {
                holder.txtType.text = "Appointment"
            } else {
                holder.txtType.text = data.type
            }
        } else {
            holder.txtType.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PatientListAdapter.MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_patient_list, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PatientListAdapter.MyViewHolder, position: Int) {
        bindViews(holder, position)
    }
}
