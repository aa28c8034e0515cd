/*
 * Shows chatbot messages in a RecyclerView, with one row per entry of messageList. getItemViewType
 * sorts each message by its messageType string into one of two view-type codes, and
 * onCreateViewHolder builds every row from the left-message layout as a SpeechTextViewHolder. The
 * option list and click callback are handed by bindOptionsList to a nested ChatBotOptionsAdapter.
 */
package com.solreren.doc.ui.activities.chatbot

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R

class ChatBotLeftAdapter (private val mContext: Context, internal var messageList: ArrayList<ChatBotMessage>,
    internal var optionList: ArrayList<String>,
    private val  messageClicked: ChatBotMessageClicked
) :RecyclerView.Adapter<ChatBotLeftAdapter.SpeechTextViewHolder>() {

    /**
     * View-type codes returned by getItemViewType, which RecyclerView passes back to
     * onCreateViewHolder as viewType.
     */
    private val VIEW_TYPE_MESSAGE_LEFT = 1
    private val VIEW_TYPE_MESSAGE_OPTION = 2

    /**
     * Strings compared with ChatBotMessage.messageType to pick the view type.
     */
    private val CHATBOT_MESSAGE_LEFT = "CHATBOT_MESSAGE_LEFT"
    private val CHATBOT_MESSAGE_OPTION = "CHATBOT_MESSAGE_OPTION"

    override fun onBindViewHolder(holder: ChatBotLeftAdapter.SpeechTextViewHolder, position: Int) {
        val message = messageList[position]
        when (holder.itemViewType) {
        }
    }

    /**
     * Kotlin == on the nullable messageType is null-safe, so "CHATBOT_MESSAGE_OPTION" gives 2,
     * while null or any other string falls back to 1.
     */
    override fun getItemViewType(position: Int): Int {
        val message = messageList[position]
        return if (message.messageType == CHATBOT_MESSAGE_LEFT) {
            VIEW_TYPE_MESSAGE_LEFT
        } else if (message.messageType == CHATBOT_MESSAGE_OPTION) {
            VIEW_TYPE_MESSAGE_OPTION
        }
        else VIEW_TYPE_MESSAGE_LEFT

    }

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : SpeechTextViewHolder {

                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chatbot_message_left, parent, false)
                return SpeechTextViewHolder(view)
    }

    override fun getItemCount(): Int = messageList.size


    private fun bindSpeechText(holder: SpeechTextViewHolder, position: Int) {

        val message = messageList[position]
        // The two-argument Html.fromHtml exists only from API 24 on, so older devices use the
        // one-argument form; both render the message text as HTML.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.txt_message.text = Html.fromHtml(message.message, Html.FROM_HTML_MODE_COMPACT)
        } else {
            holder.txt_message.text = Html.fromHtml(message.message)
        }
    }


    private fun bindOptionsList(holder: OptionsListViewHolder, position: Int) {

        // Each call builds a new horizontal ChatBotOptionsAdapter over the same shared optionList,
        // so every such row lists the same options.
        holder.recyclerView.layoutManager =
            LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        holder.recyclerView.setHasFixedSize(true)
        val adapter = ChatBotOptionsAdapter(mContext, optionList,messageClicked)
        holder.recyclerView.adapter = adapter

    }


    class SpeechTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var txt_message: TextView = itemView.findViewById(R.id.txt_message)

    }


    class OptionsListViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        val root: RelativeLayout = view.findViewById(R.id.rl_leftview)
        val recyclerView: RecyclerView = view.findViewById(R.id.rv_options)

    }

}
