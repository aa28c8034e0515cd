/*
 * Displays chat messages in a RecyclerView with one of two row layouts per message: item_chat_mine
 * for the user's own messages and item_chat_other for all others. The choice compares each
 * message's senderUid with the logged-in user's id from stored login data. getItemViewType and
 * onBindViewHolder use the same test, so each holder is cast to the class it was created as.
 * Messages are added only at the end, through add.
 */
package com.solreren.doc.ui.fragments.chat

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.chat.Chat
import com.solreren.doc.data.network.models.login.Data

class ChatRecyclerAdapter(messages: MutableList<Chat>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mChats: MutableList<Chat>? = null


    companion object {
        /**
         * View type for the logged-in user's own messages; any other sender gets VIEW_TYPE_OTHER.
         */
        private val VIEW_TYPE_ME = 1
        private val VIEW_TYPE_OTHER = 2
    }

    init {
        this.mChats = messages
    }

    private val data: Data = Gson().fromJson(Pref.getString("LOGIN_DATA", null), Data::class.java)



    fun add(chat: Chat) {
        this.mChats!!.add(chat)
        // The new item sits at the last index: a list of 3 grows to 4 and position 3 is reported
        // as inserted.
        notifyItemInserted(this.mChats!!.size - 1)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var viewHolder: RecyclerView.ViewHolder? = null
        if (viewType == VIEW_TYPE_ME) {
            val view = inflater.inflate(R.layout.item_chat_mine, parent, false)
            viewHolder = MyChatViewHolder(view)
        } else if (viewType == VIEW_TYPE_OTHER) {
            val view = inflater.inflate(R.layout.item_chat_other, parent, false)
            viewHolder = OtherChatViewHolder(view)
        }

        // getItemViewType returns only these two types, so one of the branches above has set a
        // holder.
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val senderId = mChats!![position].senderUid

        // Must match the test in getItemViewType, or the cast below would meet a holder of the
        // other class.
        if (TextUtils.equals(senderId, data.userdata!!.id.toString())) {
            configureMyChatViewHolder(holder as MyChatViewHolder?, position)
        } else {
            configureOtherChatViewHolder(holder as OtherChatViewHolder?, position)
        }
    }

    private fun configureMyChatViewHolder(myChatViewHolder: MyChatViewHolder?, position: Int) {
        val chat = mChats!![position]

        val fC = chat.sender!!.substring(0, 1)

        myChatViewHolder!!.txtChatMessage.text = chat.message
    }

    private fun configureOtherChatViewHolder(otherChatViewHolder: OtherChatViewHolder?, position: Int) {
        val chat = mChats!![position]

        val fC = chat.sender!!.substring(0, 1)

        otherChatViewHolder!!.txtChatMessage.text = chat.message
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return if (mChats != null) mChats!!.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        val senderId = mChats!![position].senderUid

        // TextUtils.equals compares the strings by value, so a senderUid of "42" matches user id
        // 42.
        return if (TextUtils.equals(senderId, data.userdata!!.id.toString())) {
            VIEW_TYPE_ME
        } else VIEW_TYPE_OTHER

    }

    private class MyChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val txtChatMessage: TextView
        var txtUserAlphabet: TextView? = null
            private set

        init {
            txtChatMessage = itemView.findViewById(R.id.text_view_chat_message)
        }
    }

    class OtherChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtChatMessage: TextView
        var txtUserAlphabet: TextView? = null
            private set

        init {
            txtChatMessage = itemView.findViewById(R.id.text_view_chat_message)
        }
    }
}
