/*
 * Shows family members in a RecyclerView, each row with a photo, name and relation, and passes a
 * tapped member to the listener. onCreateViewHolder inflates item_my_family, and
 * NotificationHolder finds its three views once per row. onBindViewHolder fills them through
 * bindViews from the list entry at that position, then sets the click handler.
 */
package com.solreren.doc.ui.fragments.myFamily

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.solreren.doc.R
import com.solreren.doc.data.network.models.myFamily.MyFamilyData
import com.solreren.doc.utils.AppUtils

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class MyFamilyAdapter(private val context: Context,  internal var myFamilyData: ArrayList<MyFamilyData>,private val onFamilyMemberClickListener: OnFamilyMemberClickListener)
    : RecyclerView.Adapter<MyFamilyAdapter.NotificationHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_family, parent, false)

        return NotificationHolder(view)
    }

    override fun onBindViewHolder(holder: NotificationHolder, position: Int) {
        bindViews(holder,position)
        holder.itemView.setOnClickListener {
            // The entry is read from myFamilyData when the row is tapped, using the position this
            // row was bound with.
            onFamilyMemberClickListener.onFamilyMemberClick(myFamilyData.get(position))
        }
    }

    private fun bindViews(holder: NotificationHolder, position: Int) {

        val data = myFamilyData[position]

        // The same placeholder drawable is passed as both arguments to AppUtils.setRequestOptions.
        Glide.with(context).load(data.photo)
                .apply(AppUtils.setRequestOptions(R.drawable.icon_img_pladeholder,R.drawable.icon_img_pladeholder))
                .into(holder.profile_image)
        // last_name goes through AppUtils.toCamelCase twice: once alone, then again inside the
        // full name joined to first_name with a space.
        holder.txtName.text = AppUtils.toCamelCase(data.first_name + " " + AppUtils.toCamelCase(data.last_name))
        holder.txtRelation.text = data.relation
        }





    override fun getItemCount(): Int {
        // The row count is read from the held list each time.
        return myFamilyData.size
    }


    class NotificationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val profile_image : CircleImageView = itemView.findViewById(R.id.profile_image)
        val txtRelation: TextView = itemView.findViewById(R.id.txtRelation)
        val txtName: TextView = itemView.findViewById(R.id.txtName)

    }

}
