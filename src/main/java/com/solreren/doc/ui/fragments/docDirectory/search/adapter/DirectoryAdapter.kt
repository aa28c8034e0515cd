/*
 * Shows a list of DirectoryList entries as RecyclerView rows, each with a name prefixed "Dr.", a
 * speciality and a round photo. onCreateViewHolder inflates item_doc_directory, and the holder
 * looks up its three views once. onBindViewHolder fills those views through bindViews and passes
 * the tapped entry to the OnDocProfileClickListener given to the constructor. The adapter keeps
 * the list it was given, so the row count follows that list's current size.
 */
package com.solreren.doc.ui.fragments.docDirectory.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solreren.doc.R
import com.solreren.doc.data.network.models.directory.DirectoryList
import de.hdodenhof.circleimageview.CircleImageView

class DirectoryAdapter(
    private val context: Context,
    private var directoryListArrayList: ArrayList<DirectoryList>,
    private val docProfileClickListener: OnDocProfileClickListener
) : RecyclerView.Adapter<DirectoryAdapter.DirectoryHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectoryHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_doc_directory, parent, false)
        return DirectoryHolder(view)
    }

    override fun onBindViewHolder(holder: DirectoryHolder, position: Int) {
        bindViews(holder, position)

        holder.itemView.setOnClickListener {
            // The entry is read from the list when the row is tapped, at the position this row was
            // bound with.
            docProfileClickListener.onDocClick(directoryListArrayList[position])
        }

    }



        private fun bindViews(holder: DirectoryHolder, position: Int) {

            val directoryList = directoryListArrayList[position]

            // toString() gives the text "null" for a null name, and capitalize() raises only the
            // first character, so "smith" becomes "Smith".
            val name=directoryList.name.toString().capitalize()

            holder.txtDocName.text = "Dr. $name"
            holder.txtSpeciality.text = directoryList.speciality


            // Glide loads the photo asynchronously and shows the profile placeholder both while
            // loading and when the load fails.
            Glide.with(context)
                .load(directoryList.photo)
                    .apply(RequestOptions()
                        .placeholder(R.drawable.ic_profile_placeholder)
                        .error(R.drawable.ic_profile_placeholder))
                .into(holder.cvImageView)
        }


    override fun getItemCount() = directoryListArrayList.size


    class DirectoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val txtSpeciality: TextView = itemView.findViewById(R.id.txtSpeciality)
        val txtDocName: TextView = itemView.findViewById(R.id.txtDocName)
        val cvImageView: CircleImageView =
            itemView.findViewById(R.id.cvImageView)

    }
}
