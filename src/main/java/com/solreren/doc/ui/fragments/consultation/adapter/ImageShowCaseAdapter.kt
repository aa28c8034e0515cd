/*
 * Shows a RecyclerView of image sources in which any entry equal to the sentinel
 * "ADD_PRESCRIPTION" appears as an add tile instead of an image. getItemViewType picks the tile
 * kind from each string, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder hands off to one bind helper per kind. Taps on bound tiles go to
 * adapterOnClick: the add tile sends the sentinel with false, an image tile sends its own string
 * with false, and its delete button sends that string with true.
 */
package com.solreren.doc.ui.fragments.consultation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.timqi.sectorprogressview.ColorfulRingProgressView
import com.solreren.doc.R
import java.util.ArrayList

/**
 * list is read directly on every count, view-type and bind call. canDelete defaults to true, so
 * the delete button shows unless the caller passes false.
 */
class ImageShowCaseAdapter(
    var mContext: Context, var list: ArrayList<String>,
    var canDelete: Boolean = true,
    val adapterOnClick: (String, Boolean) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        private val VIEW_TYPE_ADD = 1
        private val VIEW_TYPE_ITEM = 2
    }

    override fun getItemViewType(position: Int): Int {
        // Only an exact match with the sentinel gives an add tile; any other string, even an empty
        // one, is treated as an image source.
        return if (list[position].equals("ADD_PRESCRIPTION"))
            VIEW_TYPE_ADD
        else VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var view: View
        var holder: RecyclerView.ViewHolder? = null
        when (viewType) {
            VIEW_TYPE_ADD -> {
                view = inflater.inflate(R.layout.item_image_show_case_add, parent, false)
                holder = AddHolder(view)
            }
            VIEW_TYPE_ITEM -> {
                view = inflater.inflate(R.layout.item_image_show_case, parent, false)
                holder = ItemHolder(view)
            }
        }
        // Cannot be null, because getItemViewType returns only the two types handled above.
        return holder!!
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // These casts hold because onCreateViewHolder built the holder class that matches this
            // view type.
            VIEW_TYPE_ITEM -> bindItemHolderViews(holder as ItemHolder, position)
            VIEW_TYPE_ADD -> bindAddHolderViews(holder as AddHolder, position)
            else -> {
            }
        }

    }

    private fun bindAddHolderViews(addHolder: AddHolder, position: Int) {
        addHolder.imgUpload.setImageResource(R.drawable.ic_add)
        addHolder.rlMain.setOnClickListener {
            adapterOnClick("ADD_PRESCRIPTION", false)
        }
    }

    private fun bindItemHolderViews(itemHolder: ItemHolder, position: Int) {
        val data = list[position]
        // The string is given to Glide as is. If loading fails, the placeholder logo is shown, and
        // DATA caches the fetched source data on disk.
        Glide.with(mContext).load(data)
            .apply(RequestOptions().error(R.drawable.ic_placeholder_logo).diskCacheStrategy(
                DiskCacheStrategy.DATA
            )).into(itemHolder.imgImage)

        // INVISIBLE still keeps the button's space in the layout, unlike GONE.
        if (canDelete) {
            itemHolder.rlDelete.visibility = View.VISIBLE
            // Listeners are set again on every bind because holders are recycled; each one
            // captures the string for this position.
            itemHolder.rlDelete.setOnClickListener {
                adapterOnClick(data, true)
            }
        } else
            itemHolder.rlDelete.visibility = View.INVISIBLE

        itemHolder.rlMain.setOnClickListener {
            adapterOnClick(data, false)
        }
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlMain: RelativeLayout = itemView.findViewById(R.id.rlImageShowCase)
        val imgImage: ImageView = itemView.findViewById(R.id.imgImage)
        val rlDelete: RelativeLayout = itemView.findViewById(R.id.rlRemoveImage)
        val rlProgress: RelativeLayout = itemView.findViewById(R.id.rlProgress)
        val uploadProgress: ColorfulRingProgressView = itemView.findViewById(R.id.uploadProgress)
    }

    inner class AddHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlMain: RelativeLayout = itemView.findViewById(R.id.rlImageShowCase)
        val imgUpload: ImageView = itemView.findViewById(R.id.imgUpload)
    }
}
