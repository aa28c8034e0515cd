/*
 * Binds one grid cell per minute entry. It passes the entry's appointment_date_time to
 * AppUtils.getMobileTimeStampFromUTC with the pattern "hh:mm a" for the label, colours the cell by
 * its taken and selected state, and reports taps on free cells through the default EventBus. This
 * adapter never changes isSelected itself, so the selected look only appears after something
 * outside it updates the flag and rebinds the cell.
 */
package com.solreren.doc.ui.fragments.doctorSlot.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.consultation.GetDoctorSlotResponse
import com.solreren.doc.events.DoctorSlotsEvent
import com.solreren.doc.utils.AppUtils
import org.greenrobot.eventbus.EventBus

class DoctorTimeSlotAdapter(
    val mContext: Context,
    val list: List<GetDoctorSlotResponse.Data.Slot.Time.Minute>,
) :
    RecyclerView.Adapter<DoctorTimeSlotAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_doctor_time_slot, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val workingSlot = list[position]
        // Starts empty so a null date shows a blank label, and a recycled holder never keeps the
        // previous cell's time.
        var timeStampString = ""
        val appointmentDateTime = workingSlot.appointment_date_time
        if (appointmentDateTime != null)
            timeStampString = AppUtils.getMobileTimeStampFromUTC(
                appointmentDateTime,
                "hh:mm a"
            )

        holder.title.text = timeStampString
        val isSelected = workingSlot.isSelected
        val isTaken = workingSlot.isTaken

        // Any nonzero isTaken shows the not-available style whatever isSelected says. With isTaken
        // 0, selected gives the selected background with white text, otherwise the available
        // background with color4. Every branch sets both background and text colour, so recycled
        // cells carry no stale styling.
        if (isTaken == 0) {
            if (isSelected) {
                holder.root.setBackgroundResource(R.drawable.bg_slot_selected)
                holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            } else {
                holder.root.setBackgroundResource(R.drawable.bg_slot_available)
                holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.color4))
            }
        } else {
            holder.root.setBackgroundResource(R.drawable.bg_slot_not_available)
            holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        }


        // Only free slots can be picked; taken ones just show a toast
        holder.root.setOnClickListener {
            // Uses isTaken as read at bind time, so clicks follow a changed flag only after the
            // cell is rebound.
            if (isTaken == 0)
                EventBus.getDefault().post(DoctorSlotsEvent.OnTimeSlotClick(workingSlot))
            else
                AppUtils.showToast(mContext, "Sorry, cannot select this slot")
        }

    }

    /**
     * The item layout's rl_doctor_time_slot must be a LinearLayout to match the declared type of
     * root.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: LinearLayout = view.findViewById(R.id.rl_doctor_time_slot)
        val title: TextView = view.findViewById(R.id.txt_time_slot)
    }
}
