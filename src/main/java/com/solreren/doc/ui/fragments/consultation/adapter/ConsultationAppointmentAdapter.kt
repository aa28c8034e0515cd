/*
 * Decides each row's type from the item alone: an empty id makes a date header, and any other id
 * makes an appointment row. An appointment row is built from patient info and appointment fields,
 * trimming and capitalising the text. Absent parts are left out rather than shown blank. list is
 * an internal var, so callers may replace or change it, and then notify the adapter themselves.
 */
package com.solreren.doc.ui.fragments.consultation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentListResponse.ConsultationAppointmentData.ConsultationAppointment
import com.solreren.doc.utils.AppUtils
import java.util.ArrayList
import java.util.Locale

/**
 * Consultation appointment rows. Callers put a date header before each day's appointments as an
 * item without an id, holding the date in appointment_date (appointment list) or in status
 * (previous consultations). A tap on an appointment reports it with this adapter's type: 1 for
 * pending requests, 2 for the appointment list, 4 for previous consultations.
 */
class ConsultationAppointmentAdapter(
    private val mContext: Context,
    internal var list: ArrayList<ConsultationAppointment>,
    private val type: Int,
    val adapterOnClick: (ConsultationAppointment, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // Any item with an empty id is drawn as a header, even if its other fields are filled.
        return if (list[position].id.isEmpty()) VIEW_TYPE_HEADER else VIEW_TYPE_APPOINTMENT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_HEADER) {
            HeaderViewHolder(inflater.inflate(R.layout.item_consultation_appointment_header, parent, false))
        } else {
            AppointmentViewHolder(inflater.inflate(R.layout.item_consultation_appointment, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        if (holder is HeaderViewHolder) {
            // appointment_date wins; status is read only when the date is empty.
            holder.txtDateHeader.text = if (item.appointment_date.isNotEmpty()) item.appointment_date else item.status
        } else if (holder is AppointmentViewHolder) {
            // Each part is trimmed, and then the whole, so a missing last name leaves no trailing
            // space.
            val patientName = "${item.patient_info.first_name.trim()} ${item.patient_info.last_name.trim()}".trim()
            holder.txtPatientName.text = patientName
            // getInitials throws on a blank name.
            holder.txtProfileInitial.text = if (patientName.isNotEmpty()) AppUtils.getInitials(patientName) else ""
            val details = ArrayList<String>()
            // dob must follow the yyyy-MM-dd pattern that calculateAge is given; its result gets
            // the suffix " old".
            if (item.patient_info.dob.isNotEmpty()) details.add(AppUtils.calculateAge(item.patient_info.dob, "yyyy-MM-dd") + " old")
            // "male " becomes "Male". The parts are joined with ", ", so with neither part present
            // the text is empty.
            if (item.patient_info.gender.isNotEmpty()) details.add(item.patient_info.gender.trim().replaceFirstChar { it.titlecase(Locale.getDefault()) })
            holder.txtPatientDetails.text = details.joinToString(", ")
            // The UTC date-time gives the local time; without it the plain time is shown.
            holder.txtTime.text = if (!item.appointment_date_time.isNullOrEmpty())
                AppUtils.getMobileTimeStampFromUTC(item.appointment_date_time!!, "dd-MM-yyyy hh:mm a")
            else "${item.appointment_date} ${item.time}".trim()
            holder.txtHealthIssue.text = item.health_issue
            // GONE rather than INVISIBLE, so an empty issue takes no space in the row.
            holder.txtHealthIssue.visibility = if (item.health_issue.isEmpty()) View.GONE else View.VISIBLE
            holder.txtCallType.text = item.call_type.replaceFirstChar { it.titlecase(Locale.getDefault()) }
            holder.txtStatus.text = item.status.replaceFirstChar { it.titlecase(Locale.getDefault()) }
            // Set again on every bind because holders are reused, so the listener always reports
            // the item now shown.
            holder.itemView.setOnClickListener { adapterOnClick(item, type) }
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtDateHeader: TextView = itemView.findViewById(R.id.txtDateHeader)
    }

    class AppointmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtProfileInitial: TextView = itemView.findViewById(R.id.txtProfileInitial)
        val txtPatientName: TextView = itemView.findViewById(R.id.txtPatientName)
        val txtPatientDetails: TextView = itemView.findViewById(R.id.txtPatientDetails)
        val txtTime: TextView = itemView.findViewById(R.id.txtTime)
        val txtHealthIssue: TextView = itemView.findViewById(R.id.txtHealthIssue)
        val txtCallType: TextView = itemView.findViewById(R.id.txtCallType)
        val txtStatus: TextView = itemView.findViewById(R.id.txtStatus)
    }

    companion object {
        /**
         * Only the two values need to differ; getItemViewType and onCreateViewHolder must use the
         * same constants.
         */
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_APPOINTMENT = 1
    }
}
