/*
 * Shows each consultation medicine as a row: the title pairs the bold name with its dosage, the
 * subtitle is the comment, and a delete icon returns the item to adapterOnClick. Like canDelete,
 * list is read on each bind, so callers change it and then notify the adapter.
 */
package com.solreren.doc.ui.fragments.consultation.adapter

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solreren.doc.R
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse

class ConsultationMedicineAdapter(
    var list: ArrayList<ConsultationAppointmentDetailsResponse.Data.Consultation.Medicine>,
    var canDelete: Boolean = true,
    val adapterOnClick: (ConsultationAppointmentDetailsResponse.Data.Consultation.Medicine) -> (Unit)
) : RecyclerView.Adapter<ConsultationMedicineAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_consultation_medicine, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = list[position]
        val dosage = item.dosage
        // The HTML snippet puts the name in bold and the dosage in brackets after it; for example,
        // name "Aspirin" and dosage "500mg" give "<b>Aspirin</b> (500mg)".
        var string = "<b>" + item.name + "</b> (" + dosage + ")"
        // The fromHtml overload that takes a flag exists only from API 24. Older devices use the
        // single-argument form, whose behaviour FROM_HTML_MODE_LEGACY matches.
        val sequence: Spanned   = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY)
        else
            Html.fromHtml(string)
        holder.txtTitle.text = sequence
        holder.txtSubTitle.text = item.comment

        // As in the other consultation rows, the delete click hands over the item captured for
        // this position, and INVISIBLE keeps the icon's space so the title width does not change
        // with canDelete.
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
        val txtSubTitle = itemView.findViewById(R.id.txtSubTitle) as TextView
        val imgDelete = itemView.findViewById(R.id.imgDelete) as ImageView
    }
}
