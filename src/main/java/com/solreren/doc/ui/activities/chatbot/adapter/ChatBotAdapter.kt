/*
 * Renders a chat transcript in a RecyclerView, with each ChatBotModel shown as a left (bot) or
 * right (user) row according to its type string. getItemViewType and onBindViewHolder map the type
 * the same way, so the holder created for a view type always matches the bind method that casts
 * it. Both bind methods join the speech parts into one HTML string and keep a timestamp in the
 * model. Left rows with payload options show them through a nested ChatBotOptionsAdapter that
 * reports clicks to messageClicked. Both row kinds share lastAnimPosition, so each position fades
 * in only the first time it is reached.
 */
package com.solreren.doc.ui.activities.chatbot.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.florent37.viewanimator.ViewAnimator
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.chatBot.ChatBotModel
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.ui.activities.chatbot.ChatBotMessageClicked
import com.solreren.doc.ui.activities.chatbot.ChatBotOptionsAdapter
import com.solreren.doc.utils.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The list is read by position on every bind, so any change to it needs the matching RecyclerView
 * notify call before the next layout.
 */
class ChatBotAdapter(
    private val mContext: Context,
    internal var list: ArrayList<ChatBotModel>,
    private val messageClicked: ChatBotMessageClicked
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    companion object {
        /**
         * These strings are compared against ChatBotModel.type, and any other value is treated as
         * a left row.
         */
        private const val CHATBOT_MESSAGE_LEFT = "CHATBOT_MESSAGE_LEFT"
        private const val CHATBOT_MESSAGE_RIGHT = "CHATBOT_MESSAGE_RIGHT"

        /**
         * getItemViewType returns one of these ints, and onCreateViewHolder switches on them to
         * choose a layout.
         */
        private const val VIEW_TYPE_MESSAGE_LEFT = 1
        private const val VIEW_TYPE_MESSAGE_RIGHT = 2
    }


    /**
     * Holds the highest position animated so far. Starting at -1 lets position 0 animate, and rows
     * at or below this value skip the fade when they are rebound after scrolling.
     */
    var lastAnimPosition: Int = -1

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (viewType) {

        VIEW_TYPE_MESSAGE_LEFT -> {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chatbot_message_left, parent, false)
            LeftViewHolder(view)
        }
        VIEW_TYPE_MESSAGE_RIGHT -> {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chatbot_message_right, parent, false)
            RightViewHolder(view)
        }
        else -> {
            // getItemViewType returns only 1 or 2, so this fallback just mirrors the left case.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chatbot_message_left, parent, false)
            LeftViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // A row with any type other than the two known strings is bound as a left message,
        // matching getItemViewType.
        when (list[position].type) {
            CHATBOT_MESSAGE_LEFT -> bindLeftViewHolder(holder as LeftViewHolder, position)
            CHATBOT_MESSAGE_RIGHT -> bindRightViewHolder(holder as RightViewHolder, position)
            else -> bindLeftViewHolder(holder as LeftViewHolder, position)
        }
    }

    override fun getItemViewType(position: Int): Int {

        return when (list[position].type) {

            CHATBOT_MESSAGE_LEFT -> {
                VIEW_TYPE_MESSAGE_LEFT
            }
            CHATBOT_MESSAGE_RIGHT -> {
                VIEW_TYPE_MESSAGE_RIGHT
            }
            else -> {
                VIEW_TYPE_MESSAGE_LEFT
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    private fun bindRightViewHolder(
        holder: RightViewHolder,
        position: Int
    ) {
        val data = list[position]

        // Joins the speech parts with single spaces, so ["Hi", "<b>there</b>"] becomes "Hi
        // <b>there</b>". An empty list gives an empty string.
        var temp = ""
        for ((index, value) in data.speech.withIndex()) {
            val message = if (index != 0) {
                " $value"
            } else {
                value
            }
            temp += message
        }

        // FROM_HTML_MODE_COMPACT is available only from API 24, so older devices use the
        // one-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.title.text =
                Html.fromHtml(
                    temp,
                    Html.FROM_HTML_MODE_COMPACT
                )
        } else {
            holder.title.text = Html.fromHtml(temp)
        }

        // Stamps the clock time into createdAt at the first bind, so a rebound row keeps its time.
        if (data.createdAt.isEmpty()) data.createdAt = SimpleDateFormat("hh:mm a").format(Date())
        val speechtime = data.createdAt
        Logger.log("speechdate$speechtime")
        holder.txt_timestamp_right.text = speechtime


        // The stored login JSON is parsed again on each bind. If nothing is stored, Gson returns
        // null for a null string, the safe calls pass a null photo to Glide, and no user image is
        // loaded.
        val s = Pref.getString("LOGIN_DATA", null)
        val userInfo = Gson().fromJson(s, Data::class.java)

        //set Image here
        Glide.with(mContext).load(userInfo?.userdata?.photo)
            .apply(RequestOptions().circleCrop()).into(holder.imgUser)


        //item animation
        if (position > lastAnimPosition) {
            // For example, binding positions 0, 1 and 2 raises this to 2, so rebinding position 1
            // later shows no fade.
            lastAnimPosition = position
            itemAnimation(holder.itemView)
        }


    }

    @SuppressLint("SetTextI18n")
    private fun bindLeftViewHolder(
        holder: LeftViewHolder,
        position: Int
    ) {
        val data = list[position]

        var temp = ""
        for ((index, value) in data.speech.withIndex()) {
            val message = if (index != 0) {
                " $value"
            } else {
                value
            }
            temp += message
        }


        // Blank or whitespace-only speech hides the bubble and its timestamp.
        if (temp.trim().isNotEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.title.text =
                    Html.fromHtml(
                        temp,
                        Html.FROM_HTML_MODE_COMPACT
                    )
            } else {
                holder.title.text = Html.fromHtml(temp)
            }




            // As in the right row, the time is written back into the model so it stays fixed
            // across rebinds. Here it is formatted with the default locale.
            if (data.createdAt.isEmpty()) data.createdAt = SimpleDateFormat(
                "hh:mm a",
                Locale.getDefault()
            ).format(Date())
            val speechtime = data.createdAt

            holder.txt_timestamp.text = speechtime
            holder.txt_timestamp.visibility = View.VISIBLE

            holder.title.visibility = View.VISIBLE
        } else {
            holder.title.visibility = View.GONE
            holder.txt_timestamp.visibility = View.GONE
        }

        // A new options adapter and layout manager are attached on every bind with payload, so a
        // recycled holder never keeps a previous row's options.
        val options = data.payload

        if (options.size > 0) {
            holder.recyclerView.layoutManager =
                LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)

            holder.recyclerView.setHasFixedSize(true)

            val adapter = ChatBotOptionsAdapter(mContext, options, messageClicked)

            holder.recyclerView.adapter = adapter

            holder.recyclerView.visibility = View.VISIBLE

            // Restores the drawable the layout gave the title. A recycled holder may still carry
            // bg_chat_response from an earlier row that had no options.
            holder.title.background = holder.titleBackground
        } else {
            holder.recyclerView.visibility = View.GONE

            // Rows without options get the plain response bubble, and the options list is hidden.
            holder.title.setBackgroundResource(R.drawable.bg_chat_response)
        }



        if (position > lastAnimPosition) {
            lastAnimPosition = position
            itemAnimation(holder.itemView)
        }

    }

    //item animation
    private fun itemAnimation(view: View) {
        // Fades the row from fully transparent to opaque over 600 ms.
        ViewAnimator.animate(view)
            .duration(600)
            .alpha(0f, 1f)
            .start()
    }

    class RightViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        val root: RelativeLayout = view.findViewById(R.id.rl_main_right)
        val title: TextView = view.findViewById(R.id.txt_message)
        val imgUser: ImageView = view.findViewById(R.id.img_user)
        val txt_timestamp_right: TextView = view.findViewById(R.id.txt_timestamp_right)
    }


    class LeftViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        val root: RelativeLayout = view.findViewById(R.id.rl_main_left)
        val title: TextView = view.findViewById(R.id.txt_title)
        /**
         * This is read in the constructor, before any bind changes the title background, so it
         * always holds the layout's original drawable. It may be null if the layout sets no
         * background.
         */
        val titleBackground: Drawable? = title.background
        val txt_timestamp: TextView = view.findViewById(R.id.txt_timestamp)
        val recyclerView: RecyclerView = view.findViewById(R.id.rv_options)
        val imgUserBot: ImageView = view.findViewById(R.id.img_user_bot)

    }


}
