/*
 * Callback that receives the notification item belonging to the tapped row.
 */
package com.solreren.doc.ui.fragments.notifications.adapter

import com.solreren.doc.data.network.models.notifications.NotificationList

interface OnNotificationClickListener {
    fun onNotificationClick(notificationList: NotificationList)
}
