/*
 * Callbacks the presenter uses to hand the screen a notification list or update result, with each
 * failure carrying a message to show.
 */
package com.solreren.doc.ui.fragments.notifications

import com.solreren.doc.data.network.models.notifications.NotificationList
import com.solreren.doc.ui.base.BaseMvpView

interface NotificationsView : BaseMvpView {
    fun onGetNotificationFailureResponse(mobileMsg: String)
    fun onGetNotificationSuccessResponse(data: List<NotificationList>)
    fun onGetNotificationUpdateResponse()
    fun onGetNotificationUpdateFail(mobile_msg: String)
}
