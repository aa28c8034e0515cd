/*
 * Shows emergency contacts in a RecyclerView, one row per contact with its name and phone numbers,
 * and passes row taps to an OnSupportClickListener. The adapter keeps the caller's list by
 * reference, so the owner can add items and call notifyDataSetChanged to refresh the rows.
 */
package com.solreren.doc.ui.fragments.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.emergencySupport.EmergencyContact

/**
 * supportData is the caller's list object, and getItemCount reads its size on every call.
 */
class EmergencySupportAdapter(private val context: Context, internal var supportData: ArrayList<EmergencyContact>, private val onSupportClickListener: OnSupportClickListener) : RecyclerView.Adapter<EmergencySupportAdapter.EmergencyHolder>() {

    class EmergencyHolder
    (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtNum: TextView  = itemView.findViewById(R.id.txtNum)
        val txtEmergencyNme: TextView  = itemView.findViewById(R.id.txtEmergencyNme)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmergencyHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_emergency_support, parent, false)
        return EmergencyHolder(v)
    }

    override fun onBindViewHolder(holder: EmergencyHolder, position: Int) {
        bindViews(holder, position)

        // The tap passes on the contact at the position given when the row was bound.
        holder.itemView.setOnClickListener { onSupportClickListener.onSupportClick(supportData[position]) }
    }

    // Shows the contact name and all its phone numbers, one per line
    private fun bindViews(holder: EmergencyHolder, position: Int) {
        holder.txtEmergencyNme.text = supportData[position].name

        // phone must be non-null or the !! throws. An empty list leaves txtNum untouched.
        if (!supportData[position].phone!!.isEmpty()) {
            var str=""

            // The numbers are joined with newlines; for example ["112", "911"] becomes "112\n911".
            for (i in supportData[position].phone!!.indices) {
                if (i == 0) {
                    str = supportData[position].phone!![i]
                } else {
                    str = str +"\n"+supportData[position].phone!![i]
                }
            }
            holder.txtNum.text = str
        }
    }


    override fun getItemCount(): Int {
        return supportData.size
    }
}
