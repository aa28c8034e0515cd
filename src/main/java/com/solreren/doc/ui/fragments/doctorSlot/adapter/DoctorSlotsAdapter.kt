/*
 * Lists the time groups of one slot. Each row shows the group's dayTime label above a nested grid
 * of its minute entries, and DoctorTimeSlotAdapter renders that grid. This adapter only builds and
 * binds rows; slot colours and clicks are handled in the nested adapter. Every bind creates a
 * fresh grid layout manager and nested adapter, so a recycled row never keeps the previous group's
 * grid.
 */
package com.solreren.doc.ui.fragments.doctorSlot.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.consultation.GetDoctorSlotResponse

class DoctorSlotsAdapter(
    var mContext: Context,
    var list: List<GetDoctorSlotResponse.Data.Slot.Time>,

    ) :
    RecyclerView.Adapter<DoctorSlotsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.layout_day_time_slot, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val slot = list[position]
            holder.timeSlotTitle.text = slot.dayTime
            // Column count depends on how many minute slots the row holds
            val layoutManager: RecyclerView.LayoutManager?
            layoutManager = if (slot.minute.size % 4 == 0) {
                GridLayoutManager(mContext, 4)
            } else if (slot.minute.size == 2) {
                GridLayoutManager(mContext, 2)
            } else if (slot.minute.size == 1) {
                GridLayoutManager(mContext, 1)
            } else {
                GridLayoutManager(mContext, 3)
            }
            holder.timeSlotRecyclerView.layoutManager = layoutManager
            holder.timeSlotRecyclerView.setHasFixedSize(true)
            val adapter =
                DoctorTimeSlotAdapter(
                    mContext,
                    slot.minute
                )
            // Attached after the layout manager so the grid is laid out with the column count
            // chosen above.
            holder.timeSlotRecyclerView.adapter = adapter
    }

    override fun getItemCount(): Int {
      // One row per time group; an empty list shows nothing.
      return list.size
    }

    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val root = view.findViewById<RelativeLayout>(R.id.rl_doctor_appointment_time_slot)
        val timeSlotTitle = view.findViewById<TextView>(R.id.txt_appointment_day_title)
        val timeSlotRecyclerView = view.findViewById<RecyclerView>(R.id.rv_appointment_time_slot)

    }
}
