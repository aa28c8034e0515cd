/*
 * Shows notifications in a RecyclerView. Each row is inflated from item_notification, and
 * NotificationHolder looks up its four views once. bindViews then fills those views from the
 * NotificationList at that position. The icon's background color cycles by position and the icon
 * image is chosen by the item's type. The row background shows whether the item is read, and a tap
 * hands the item to the OnNotificationClickListener given at construction. The list is used
 * exactly as passed in, and getItemCount follows its size.
 */
package com.solreren.doc.ui.fragments.notifications.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.notifications.NotificationList
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger

class NotificationsAdapter(
    private val context: Context,
    private var notificationList: List<NotificationList>,
    private val notificationClickListener: OnNotificationClickListener
) : RecyclerView.Adapter<NotificationsAdapter.NotificationHolder>() {
    /**
     * Rows are created with parent set to false so RecyclerView can attach them itself; every row
     * uses the one layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NotificationHolder =
        NotificationHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notification, parent, false)
        )

    override fun onBindViewHolder(holder: NotificationHolder, position: Int) {
        bindViews(holder, position)
    }

    /**
     * Seven background colors for the icon, picked by position modulo 7 in bindViews.
     */
    var colorarray = arrayListOf(
        R.color.colorQuizDateBg1,
        R.color.colorQuizDateBg2,
        R.color.colorQuizDateBg3,
        R.color.colorQuizDateBg4,
        R.color.colorQuizDateBg5,
        R.color.colorQuizDateBg6,
        R.color.colorQuizDateBg7
    )


    /**
     * This local shadows the adapter's list field, so the click lambda captures the item bound
     * here rather than a position that may change later.
     */
    private fun bindViews(holder: NotificationHolder, position: Int) {
        val notificationList: NotificationList = notificationList[position]
        holder.itemView.setOnClickListener {
            notificationClickListener.onNotificationClick(notificationList)
        }
        // The cast requires the imgType background in item_notification to be a GradientDrawable,
        // or binding throws ClassCastException. Example: position 9 gives 9 % 7 = 2, which is
        // colorQuizDateBg3.
        val drawable = holder.imgType.background as GradientDrawable
        drawable.setColor(ContextCompat.getColor(context, colorarray[position % 7]))

        val type = notificationList.type
        // Matching is exact and case-sensitive against six type strings, and a type outside them
        // sets no icon here.
        when (type) {
            "eclinic_appointment" -> {
                holder.imgType.setImageResource(R.drawable.ic_notification_eclinic_appointment)
            }
            "report" -> {
                holder.imgType.setImageResource(R.drawable.ic_notification_report)
            }
            "general" -> {
                holder.imgType.setImageResource(R.drawable.ic_notification_general)
            }
            "case" -> {
                holder.imgType.setImageResource(R.drawable.ic_notification_cod)
            }
            "quiz" -> {
                holder.imgType.setImageResource(R.drawable.ic_notification_quiz)
            }
            "healthies" -> {
                holder.imgType.setImageResource(R.drawable.ic_notification_healthies)
            }
        }

        // The title wins when it is non-null and non-empty; otherwise the type is shown. Example:
        // an empty title with type "quiz" shows "Quiz".
        holder.txtType.text =
            if (notificationList.title != null && notificationList.title!!.isNotEmpty()) {
                notificationList.title?.capitalize()
            } else {
                notificationList.type?.capitalize()
            }
        holder.txtContent.text = notificationList.content
        Logger.log("IS_READ - " + notificationList.isRead)
        // Only "1" (any case) counts as read; null or any other value gets the unread background.
        // Both branches set a color, so a recycled row never keeps its old one.
        if (notificationList.isRead != null && notificationList.isRead.equals("1", true)) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.read_content))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.listItemBackground))
        }
        notificationList.addedOn?.let { holder.txtDate.text = AppUtils.getDate(it) }
    }

    override fun getItemCount(): Int = notificationList.size

    /**
     * Views are found once per inflated row, so rebinding on scroll skips findViewById.
     */
    class NotificationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgType: ImageView = itemView.findViewById(R.id.imgType)
        val txtContent: TextView = itemView.findViewById(R.id.txtContent)
        val txtType: TextView = itemView.findViewById(R.id.txtType)
        val txtDate: TextView = itemView.findViewById(R.id.txtDate)
    }
}
