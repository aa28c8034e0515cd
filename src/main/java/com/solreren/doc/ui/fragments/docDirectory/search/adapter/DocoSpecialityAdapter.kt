/*
 * Shows SpecialityListdetail entries as RecyclerView rows, each with an initials badge and the
 * capitalised speciality name. onCreateViewHolder inflates item_doc_speciality. bindViews tints
 * the badge with a colour chosen by row position, and a tap passes the entry to the
 * OnDocSpecialityClickListener.
 */
package com.solreren.doc.ui.fragments.docDirectory.search.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.specialityList.SpecialityListdetail
import com.solreren.doc.ui.fragments.docDirectory.search.OnDocSpecialityClickListener
import com.solreren.doc.utils.AppUtils

class DocoSpecialityAdapter(
    private val context: Context,
    private var specialityList: ArrayList<SpecialityListdetail>,
    private val onDocSpecialityClickListener: OnDocSpecialityClickListener
) : RecyclerView.Adapter<DocoSpecialityAdapter.DirectoryHolder>() {

    /**
     * There are seven colour resources here, and bindViews cycles through them by position, so
     * neighbouring rows get different badge colours.
     */
    var colorarray = arrayListOf(R.color.colorQuizDateBg1,R.color.colorQuizDateBg2,R.color.colorQuizDateBg3,
        R.color.colorQuizDateBg4,R.color.colorQuizDateBg5,R.color.colorQuizDateBg6,R.color.colorQuizDateBg7)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectoryHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_doc_speciality, parent, false)
        return DirectoryHolder(view)
    }

    override fun onBindViewHolder(holder: DirectoryHolder, position: Int) {
        bindViews(holder, position)
        holder.itemView.setOnClickListener {
            onDocSpecialityClickListener.onDocSpecialityClick(specialityList[position])
        }

    }


        private fun bindViews(holder: DirectoryHolder, position: Int) {
            val docSpeciality = specialityList[position]
            // The cast requires the badge's background in item_doc_speciality to be a
            // GradientDrawable; any other drawable type throws ClassCastException here.
            val background = holder.txtDocSpecialityInitials.background as GradientDrawable
            // The divisor 7 matches the size of colorarray and must change with it; for example,
            // position 9 gives 9 % 7 = 2, which selects colorQuizDateBg3.
            val color = position % 7
            val color_id=colorarray[color]
            val actualC: Int = ContextCompat.getColor(context, color_id)
            background.setColor(actualC)
            holder.txtDocSpecialityInitials.text = AppUtils.getInitials(docSpeciality.name.toString())
            // With a null name the safe call leaves the text null.
            holder.txtDocSpeciality.text = docSpeciality.name?.capitalize()

        }


    override fun getItemCount() = specialityList.size


    class DirectoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtDocSpecialityInitials: TextView = itemView.findViewById(R.id.txtDocSpecialityInitials)
        val txtDocSpeciality: TextView = itemView.findViewById(R.id.txtDocSpeciality)


    }
}
