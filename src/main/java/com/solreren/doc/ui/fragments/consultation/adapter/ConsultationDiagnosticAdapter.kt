/*
 * Shows each consultation diagnostic as a row with its name and a delete icon, and passes the
 * tapped diagnostic back to the caller through adapterOnClick. Both list and canDelete are public
 * vars that are read on every bind, so a caller that changes either one must notify the adapter
 * before the rows show the change.
 */
package com.solreren.doc.ui.fragments.consultation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solreren.doc.R
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse

class ConsultationDiagnosticAdapter(
    var list: ArrayList<ConsultationAppointmentDetailsResponse.Data.Consultation.Diagnostic>,
    var canDelete: Boolean = true,
    val adapterOnClick: (ConsultationAppointmentDetailsResponse.Data.Consultation.Diagnostic) -> (Unit)
) : RecyclerView.Adapter<ConsultationDiagnosticAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_consultation_diagnostic, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = list[position]
        holder.txtTitle.text = item.name

        // When deletion is allowed, the icon's click passes this row's item, captured at bind
        // time, to adapterOnClick. Otherwise INVISIBLE hides the icon but keeps its space, so
        // titles line up either way.
        if(canDelete) {
            holder.imgDelete.visibility = View.VISIBLE
            holder.imgDelete.setOnClickListener { adapterOnClick(item) }
        }
        else {
            holder.imgDelete.visibility = View.INVISIBLE
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val rlMain = itemView.findViewById(R.id.rlMain) as LinearLayout
        val txtTitle = itemView.findViewById(R.id.txtTitle) as TextView
        val imgDelete = itemView.findViewById(R.id.imgDelete) as ImageView
    }
}
