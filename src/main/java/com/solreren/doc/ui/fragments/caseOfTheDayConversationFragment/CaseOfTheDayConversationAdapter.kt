/*
 * Shows the messages of one case-of-the-day conversation as a RecyclerView list, with one
 * item_chat_middle row per entry of arrData. Each bind fills the sender header, the HTML message
 * body, an optional quoted reply, and the kudos state from the model at that position. Taps on
 * delete, reply, kudos, the header and the quoted reply are passed back to the owning fragment.
 * The fragment's senderId decides whether delete is shown and whether the kudos icon is
 * highlighted. arrData is read at bind time and again when a tap happens, so changes to that list
 * show only after the adapter is notified.
 */
package com.solreren.doc.ui.fragments.caseOfTheDayConversationFragment

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solreren.doc.R
import com.solreren.doc.utils.setRequestOptions

import java.util.ArrayList

/**
 * ctx is used only to give Glide the application context; the fragment is both the click target
 * and the source of the current user's id.
 */
class CaseOfTheDayConversationAdapter(internal var ctx : Context,
                                      internal var arrData: ArrayList<ModelCODConversation>,
                                      internal var caseOfTheDayConversationFragment: CaseOfTheDayConversationFragment
) : RecyclerView.Adapter<CaseOfTheDayConversationAdapter.NotificationHolder>() {


    /**
     * Each call inflates a new row without attaching it, and RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationHolder {
        return NotificationHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_middle, parent, false))
    }

    override fun onBindViewHolder(holder: NotificationHolder, position: Int) {
        bindViews(holder, position)
    }

    /**
     * Every visible property is set in both branches because holders are recycled, so a row must
     * not keep state from a message it showed earlier.
     */
    private fun bindViews(holder : NotificationHolder, position: Int) {

        // The divider is hidden only on the first row, so it appears only between messages.
        if (position == 0){
            holder.viewHr.visibility = View.GONE
        }else{
            holder.viewHr.visibility = View.VISIBLE
        }

        // From API 24 the two-argument fromHtml with legacy mode is used, and older versions fall
        // back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // use this code for Android 24 or above
            holder.txt_message.setText(Html.fromHtml(arrData[position].text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.txt_message.setText(Html.fromHtml(arrData[position].text));
        }

        holder.txt_username.setText("Dr. " + arrData[position].senderName)
        holder.txt_specialisation.setText(arrData[position].speciality)
        holder.txt_timestamp.setText(arrData[position].timestamp)

        // Each click lambda keeps the position from this bind and looks up arrData at that index
        // when tapped.
        holder.rlDelete.setOnClickListener {
            // key must be non-null here, or the tap throws before deleteMessage is called.
            var key = arrData[position].key!!
            caseOfTheDayConversationFragment.deleteMessage(key)
        }

        holder.rlReply.setOnClickListener {
            caseOfTheDayConversationFragment.replyTo(arrData[position])
        }

        holder.rlKudos.setOnClickListener {
            caseOfTheDayConversationFragment.kudos(arrData[position])
        }

        holder.rlHeader.setOnClickListener {
            caseOfTheDayConversationFragment.openDocProfile(arrData[position])
        }

        // Glide is given the application context, so the request follows the app's lifecycle
        // rather than the screen's.
        Glide.with(ctx.applicationContext).load(arrData[position].profilepic).apply(RequestOptions().setRequestOptions(R.drawable.ic_profile_placeholder, R.drawable.ic_profile_placeholder)).into(holder.imgUser)


        // The quoted-reply block appears only when the message has a modelMessageReply.
        if(arrData[position].modelMessageReply == null) {
            holder.rlReplayTo.visibility = View.GONE
        }  else {
            holder.rlReplayTo.visibility = View.VISIBLE
            Glide.with(ctx.applicationContext).load(arrData[position].modelMessageReply?.profilepic).into(holder.imgUserRply)
            holder.txt_specialisation_rply.setText(arrData[position].modelMessageReply?.speciality)
            holder.txt_username_replyto.setText("Dr. " +arrData[position].modelMessageReply?.senderName)
            holder.txt_message_replyto.setText(arrData[position].modelMessageReply?.text)

        }

        // This listener is attached to every row, but it can only fire while the reply block is
        // visible.
        holder.rlReplayTo.setOnClickListener {
            caseOfTheDayConversationFragment.moveToRepliedMessage(arrData[position])
        }

        // Delete is offered only when the message's senderId equals the current user's id held by
        // the fragment.
        if (arrData[position].senderId == caseOfTheDayConversationFragment.senderId){
            holder.rlDelete.visibility = View.VISIBLE
        }else{
            holder.rlDelete.visibility = View.GONE
        }

        // The icon is active when the current user's id is in kudosids; the counter shows the
        // list's size, for example 3 ids show "3".
        if (arrData[position].kudosids.contains(caseOfTheDayConversationFragment.senderId)){
            holder.iconKudos.setImageResource(R.drawable.ic_icon_kudos_active)
        }else{
            holder.iconKudos.setImageResource(R.drawable.ic_icon_kudos)
        }

        if (arrData[position].kudosids.size > -1){
            holder.txtKudosCount.setText(arrData[position].kudosids.size.toString())
        }


    }

    /**
     * The count follows arrData's current size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return arrData.size
    }

    /**
     * Looks up every view once per inflated row, so repeated binds do not search the layout again.
     */
    class NotificationHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        val viewHr: View = itemView.findViewById<View>(R.id.viewHr)
        val txt_message: TextView = itemView.findViewById<TextView>(R.id.txt_message)
        val txt_username: TextView = itemView.findViewById<TextView>(R.id.txt_username)
        val txt_specialisation: TextView = itemView.findViewById<TextView>(R.id.txt_specialisation)
        val txt_timestamp: TextView = itemView.findViewById<TextView>(R.id.txt_timestamp)
        val rlDelete: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rlDelete)
        val rlReply: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rlReply)
        val rlKudos: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rlKudos)
        val imgUser: ImageView = itemView.findViewById<ImageView>(R.id.imgUser)

        val imgUserRply: ImageView = itemView.findViewById<ImageView>(R.id.imgUserRply)
        val rlReplayTo: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rlReplayTo)
        val txt_username_replyto: TextView = itemView.findViewById<TextView>(R.id.txt_username_replyto)
        val txt_specialisation_rply: TextView = itemView.findViewById<TextView>(R.id.txt_specialisation_rply)
        val txt_message_replyto: TextView = itemView.findViewById<TextView>(R.id.txt_message_replyto)

        val txtKudosCount: TextView = itemView.findViewById<TextView>(R.id.txtKudosCount)
        val iconKudos: ImageView = itemView.findViewById<ImageView>(R.id.iconKudos)

        val rlHeader: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rlHeader)

    }

}
