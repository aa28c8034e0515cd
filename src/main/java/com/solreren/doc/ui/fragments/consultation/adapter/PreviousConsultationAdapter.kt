/*
 * Lists previous consultation records from ConsultationAppointmentDetailsResponse.Data, one row
 * per item, each inflated from item_previous_consultation. onBindViewHolder takes the item at the
 * position and passes it, with the position, to MyViewHolder.bind.
 */
package com.solreren.doc.ui.fragments.consultation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse
import java.util.ArrayList

/**
 * Row count and binding both read this list directly, so the adapter shows whatever the list holds
 * when RecyclerView asks.
 */
class PreviousConsultationAdapter(internal var list: ArrayList<ConsultationAppointmentDetailsResponse.Data>,
                                  val adapterOnClick: (ConsultationAppointmentDetailsResponse.Data) -> Unit) : RecyclerView.Adapter<PreviousConsultationAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_previous_consultation,
            parent,
            false
        )
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item =list[position]
        holder.bind(item, position)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds seven color resource IDs and is created anew for each holder instance.
         */
        private var colorArray: ArrayList<Int> = arrayListOf<Int>(R.color.colorQuizDateBg1, R.color.colorQuizDateBg2, R.color.colorQuizDateBg3, R.color.colorQuizDateBg4, R.color.colorQuizDateBg5, R.color.colorQuizDateBg6, R.color.colorQuizDateBg7)
        fun bind(data: ConsultationAppointmentDetailsResponse.Data, position: Int) {
        }
    }
}
