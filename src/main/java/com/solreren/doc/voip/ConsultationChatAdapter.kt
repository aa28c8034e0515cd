/*
 * Shows a consultation chat as a RecyclerView list of left or right message bubbles. Each
 * ConsultationChatModel in the list picks its side from its type string. getItemViewType turns
 * that string into a view-type int, onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder fills the holder with time, message and date. The date header is shown only
 * where an item's date differs from the item before it, so the binders read neighbouring entries
 * of the same list.
 */
package com.solreren.doc.voip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.consultation.ConsultationChatModel
import kotlinx.android.synthetic.main.item_chat_message_left.view.*
import kotlinx.android.synthetic.main.item_chat_message_right.view.*

/**
 * Render chat on chat screen
 *
 *
 */
class ConsultationChatAdapter(private val mContext : Context,
                              internal var list : ArrayList<ConsultationChatModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Any view-type int other than the two constants gets the left layout and holder, which
    // mirrors the left fallback in getItemViewType.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.getContext())
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            VIEW_TYPE_MESSAGE_LEFT -> {
                val v1 = inflater.inflate(R.layout.item_chat_message_left, parent, false)
                viewHolder = LeftViewHolder(v1)
            }
            VIEW_TYPE_MESSAGE_RIGHT -> {
                val v2 = inflater.inflate(R.layout.item_chat_message_right, parent, false)
                viewHolder = RightViewHolder(v2)
            }
            else -> {
                val v = inflater.inflate(R.layout.item_chat_message_left, parent, false)
                viewHolder = LeftViewHolder(v)
            }
        }
        return viewHolder
    }

    // The type string is matched exactly against the constants. For example, "CHAT_MESSAGE_RIGHT"
    // gives 2, while "CHAT_MESSAGE_LEFT", any other string or a differently cased one all give 1.
    // A crash is avoided only if onBindViewHolder makes the same split.
    override fun getItemViewType(position: Int): Int {
        val chat = list.get(position)
        return when (chat.type) {
            CHAT_MESSAGE_LEFT -> VIEW_TYPE_MESSAGE_LEFT
            CHAT_MESSAGE_RIGHT -> VIEW_TYPE_MESSAGE_RIGHT
            else -> VIEW_TYPE_MESSAGE_LEFT
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val chat = list.get(position)
        // Anything other than the right type binds as left, as in getItemViewType; each cast relies
        // on getItemViewType having mapped that type to the matching holder class.
        if (!chat.type.equals(CHAT_MESSAGE_RIGHT)) {
            bindLeftViewHolder((viewHolder as LeftViewHolder), position)
        } else {
            bindRightViewHolder((viewHolder as RightViewHolder), position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // bind Right viewholder
    private fun bindRightViewHolder(viewHolder: RightViewHolder, position: Int) {
        val chat = list.get(position)
        viewHolder.txt_timestamp_right.setText(chat.time)
        viewHolder.message.setText(chat.message)


        viewHolder.txt_date_right.setText(chat.date)
        // Every branch sets visibility, because recycled holders keep whatever an earlier binding
        // left. Dates A, A, B at positions 0 to 2 give visible, gone and visible.
        if(position>0) {
            if (list.get(position).date.equals(list.get(position - 1).date)) {
                viewHolder.txt_date_right.visibility = View.GONE
            } else {
                viewHolder.txt_date_right.visibility = View.VISIBLE
            }
        }
        else{
            viewHolder.txt_date_right.visibility = View.VISIBLE
        }
    }

    // bind left viewholder
    private fun bindLeftViewHolder(viewHolder: LeftViewHolder, position: Int) {
        val chat = list.get(position)

        viewHolder.txt_timestamp_left.setText(chat.time)
        viewHolder.message.setText(chat.message)

        viewHolder.txt_date_left.setText(chat.date)
        // The previous item is compared whatever its side, so a run of messages on one date shows
        // a single header across both left and right bubbles.
        if(position>0) {
            if (list.get(position).date.equals(list.get(position - 1).date)) {
                viewHolder.txt_date_left.visibility = View.GONE
            } else {
                viewHolder.txt_date_left.visibility = View.VISIBLE
            }
        }
        else {
            viewHolder.txt_date_left.visibility = View.VISIBLE
        }
    }

    // left viewholder

    class LeftViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val root: RelativeLayout = v.rl_main_left
        val message: TextView = v.txt_message_left

        val txt_timestamp_left: TextView = v.txt_timestamp_left
        val txt_date_left: TextView = v.txt_date_left


    }

    // Right viewholder
    class RightViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val root: RelativeLayout = v.rl_main_right
        val message: TextView = v.txt_message_right

        val txt_timestamp_right: TextView = v.txt_timestamp_right
        val txt_date_right: TextView = v.txt_date_right



    }

    companion  object{
        /**
         * These ints are the view types RecyclerView uses to keep separate recycling pools. The
         * strings must equal ConsultationChatModel.type values exactly.
         */
        private const val VIEW_TYPE_MESSAGE_LEFT = 1
        private const val VIEW_TYPE_MESSAGE_RIGHT = 2
        private const val CHAT_MESSAGE_LEFT = "CHAT_MESSAGE_LEFT"

        private const val CHAT_MESSAGE_RIGHT = "CHAT_MESSAGE_RIGHT"

    }
}
