/*
 * Binds a list of centers to RecyclerView rows, each showing the center's name beside a round icon
 * tinted from a repeating palette. The adapter keeps the list instance it was given, so the owner
 * changes rows by editing that same list and then notifying the adapter. A tap on the whole row or
 * on its inner layout passes that row's center to the click listener.
 */
package com.solreren.doc.ui.fragments.centerList

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.solreren.doc.R
import com.solreren.doc.data.network.models.centerList.CenterList

class CenterIDAdapter(
    private val context: Context,
    private var centerLists: ArrayList<CenterList>,
    private val centerClickListener: OnCenterClickListener
) :
    RecyclerView.Adapter<CenterIDAdapter.CenterIDHolder>() {
    /**
     * Seven color resource IDs; each row picks one by its position modulo 7, so the tint repeats
     * every seven rows.
     */
    var colorarray: ArrayList<Int> = arrayListOf(
        R.color.colorQuizDateBg1,
        R.color.colorQuizDateBg2,
        R.color.colorQuizDateBg3,
        R.color.colorQuizDateBg4,
        R.color.colorQuizDateBg5,
        R.color.colorQuizDateBg6,
        R.color.colorQuizDateBg7
    )


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CenterIDHolder {
        val layoutView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_center_iid, parent, false)
        return CenterIDHolder(layoutView)
    }

    override fun onBindViewHolder(holder: CenterIDHolder, position: Int) {
        this.bindViews(holder, position)
        // The listener looks up the center at tap time, using the position captured when the row
        // was bound.
        holder.itemView.setOnClickListener(View.OnClickListener { centerClickListener.onCenterClick(centerLists[position]) })

    }

    private fun bindViews(holder: CenterIDHolder, position: Int) {
        val list = centerLists[position]

        // The icon's background must be a GradientDrawable; any other drawable type makes this
        // cast throw.
        val drawable: GradientDrawable =
            holder.imgCenter.background as GradientDrawable // get rounded drawable from ImageView
        drawable.setColor(
            ContextCompat.getColor(
                context,
                (colorarray[position % 7])
            )
        )

        // The inner layout gets its own listener, which passes the center captured for this row.
        holder.rl_main_centerlisting.setOnClickListener { centerClickListener.onCenterClick(list) }
        holder.txtCenterName.text = list.name

    }


    override fun getItemCount(): Int {
        return centerLists.size
    }

    class CenterIDHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtCenterName: TextView = itemView.findViewById(R.id.txtCenterName)
        val imgCenter: ImageView = itemView.findViewById(R.id.imgCenter)
        val rl_main_centerlisting: RelativeLayout = itemView.findViewById(R.id.rl_main_centerlisting)
    }

}
