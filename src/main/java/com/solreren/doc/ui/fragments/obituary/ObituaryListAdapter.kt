/*
 * Lists obituaries in a RecyclerView. Rows inflate item_obituary_list, and CasesOfTheWeekHolder
 * caches their four views. bindViews fills them from the ObituaryRead at that position, handling
 * the image, description and title the same way the details screen does. A tap passes that row's
 * item to the OnObituaryClickListener.
 */
package com.solreren.doc.ui.fragments.obituary

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solreren.doc.R
import com.solreren.doc.data.network.models.dashboard.ObituaryRead
import com.solreren.doc.utils.AppUtils
import java.text.SimpleDateFormat
import java.util.Locale

class ObituaryListAdapter(
    private val context: Context,
    private var dataListArrayList: ArrayList<ObituaryRead>,
    private val onObituaryClickListener: OnObituaryClickListener
) : RecyclerView.Adapter<ObituaryListAdapter.CasesOfTheWeekHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CasesOfTheWeekHolder =
        CasesOfTheWeekHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_obituary_list, parent, false)
        )

    override fun onBindViewHolder(holder: CasesOfTheWeekHolder, position: Int) {
        bindViews(holder, position)
    }

    private fun bindViews(holder: CasesOfTheWeekHolder, position: Int) {
        // The item is captured here so the click handler reports the item bound now, not whatever
        // sits at this position later.
        val dataList: ObituaryRead = dataListArrayList[position]

        // Every branch loads something into imgObituary, so a recycled row never keeps the
        // previous row's image. An empty or null list loads the placeholder.
        dataList.images?.let {
            if (it.isNotEmpty()) {
                Glide.with(context).load(it.get(0))
                    .apply(RequestOptions().placeholder(R.drawable.ic_placeholder_logo)
                        .error(R.drawable.ic_placeholder_logo))
                    .into(holder.imgObituary)
            } else {
                Glide.with(context).load(R.drawable.ic_placeholder_logo).into(holder.imgObituary)
            }
        } ?: kotlin.run {
            Glide.with(context).load(R.drawable.ic_placeholder_logo).into(holder.imgObituary)
        }
        // Line breaks and tabs inside the trimmed text become spaces, which keeps the row's
        // description on flowing lines.
        var str = dataList.description?.trim()?.replace("\n", " ", true)
            ?.replace("\t", " ", true);
        holder.txtObituaryDesc.text = str
        // A null title sets null, which clears the text left over from a recycled row.
        holder.txtObituaryTitle.text = dataList.title?.let { AppUtils.toCamelEachWordInSentence(it) }

        // With a null date the field is cleared, so a recycled row shows no earlier text.
        dataList.date?.let {
            holder.txtObituaryDate.text =
                SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(it)
        } ?: run { holder.txtObituaryDate.text = "" }
        // Setting the listener on every bind replaces the one a recycled row held for its earlier
        // item.
        holder.itemView.setOnClickListener {
            onObituaryClickListener.onObituaryClick(dataList)
        }
    }

    override fun getItemCount(): Int = dataListArrayList.size

    /**
     * Each view is looked up once when the row is inflated and reused on every rebind.
     */
    class CasesOfTheWeekHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtObituaryTitle: TextView = itemView.findViewById(R.id.txtObituaryTitle)
        val txtObituaryDesc: TextView = itemView.findViewById(R.id.txtObituaryDesc)
        val txtObituaryDate: TextView = itemView.findViewById(R.id.txtObituaryDate)
        val imgObituary: ImageView = itemView.findViewById(R.id.imgObituary)
    }
}
