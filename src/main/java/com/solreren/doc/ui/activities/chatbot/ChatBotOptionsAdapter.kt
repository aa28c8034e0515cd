/*
 * Shows each string of optionList as a row whose text, when tapped, passes that string to
 * messageClicked.optionClicked. A divider separates the rows and is hidden only on the first one.
 */
package com.solreren.doc.ui.activities.chatbot

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R

class ChatBotOptionsAdapter(private val mContext: Context, private var optionList: ArrayList<String>,private val  messageClicked: ChatBotMessageClicked) :
    RecyclerView.Adapter<ChatBotOptionsAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup,viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_chatbotoption,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return optionList.size
    }

    /**
     * Both visibility branches are set because a recycled holder keeps the state its previous
     * position left; hiding it at position 0 puts dividers only between options.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val optionvalue: String = optionList.get(position)
        holder.txtOption.setText(optionvalue)
        if (position == 0) {
            holder.viewDivider.setVisibility(View.GONE)
        } else {
            holder.viewDivider.setVisibility(View.VISIBLE)
        }
        // The listener is replaced on every bind and captures this position's optionvalue, so a
        // recycled view reports the option it now shows.
        holder.txtOption.setOnClickListener(View.OnClickListener { messageClicked.optionClicked(optionvalue) })
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtOption: TextView
        var viewDivider: View

        init {
            txtOption = itemView.findViewById(R.id.txt_opttion)
            viewDivider = itemView.findViewById(R.id.viewDivider)
        }
    }


}
