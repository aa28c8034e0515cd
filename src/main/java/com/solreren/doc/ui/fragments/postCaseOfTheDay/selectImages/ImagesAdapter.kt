/*
 * Binds a mixed list of picked ImageFile items and an add tile to a RecyclerView. getItemViewType
 * maps ImageFile entries to the image layout and any other item to the add layout. Image rows load
 * their path with Glide and report delete taps by position, while the add tile reports taps, both
 * through OnImageClickListeenr. The list is the caller's own instance, so the caller changes it
 * and sends the notify calls.
 */
package com.solreren.doc.ui.fragments.postCaseOfTheDay.selectImages

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vincent.filepicker.filter.entity.ImageFile
import com.solreren.doc.R

class ImagesAdapter(
    private val context: Context, private var dataListArrayList: ArrayList<Any>,
    private val imageClickListeenr: OnImageClickListeenr
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemViewType(position: Int): Int {
        return if (dataListArrayList[position] is ImageFile) IMAGE else ADD_IMAGE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var viewHolder: RecyclerView.ViewHolder? = null
        if (viewType == IMAGE) {
            val v = inflater.inflate(R.layout.item_images, parent, false)
            viewHolder = ImagesHolder(v)
        } else if (viewType == ADD_IMAGE) {
            val v: View = inflater.inflate(R.layout.item_add_images, parent, false)
            viewHolder = AddImageHolder(v)
        }
        // The !! does not fire here, since getItemViewType only returns IMAGE or ADD_IMAGE.
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImagesHolder) {
            val imagesHolder = holder
            bindViews(imagesHolder, position)
        }
        if (holder is AddImageHolder) {
            holder.itemView.setOnClickListener {
                imageClickListeenr.onAddImageClick()
            }
        }else{
            // Any holder that is not the add tile is an ImagesHolder, because only these two types
            // are created.
            val imagesHolder = holder as ImagesHolder
            imagesHolder.imgDelete.setOnClickListener {
                // position is captured at bind time; after a removal, the caller's
                // notifyItemRangeChanged rebinds the later rows so their listeners get the shifted
                // positions.
                imageClickListeenr.onImageDelete(position)
            }
        }

    }

    private fun bindViews(holder: ImagesHolder, position: Int) {
        // This is only reached for ImagesHolder rows, whose item is an ImageFile, so the cast
        // holds.
        Glide.with(context).load((dataListArrayList[position] as ImageFile).path).into(holder.img)
    }

    override fun getItemCount(): Int {
        return dataListArrayList.size
    }


    class ImagesHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: ImageView
        val imgDelete:ImageView

        init {
            img = itemView.findViewById(R.id.img)
            imgDelete=itemView.findViewById(R.id.imgDelete)
        }
    }

    /**
     * It holds no views, since the tile only needs its itemView for the click listener.
     */
    private inner class AddImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private const val IMAGE = 1
        private const val ADD_IMAGE = 2
    }

}
