/*
 * Outcomes of fetching notifications: an auth failure, a failure carrying a message string, or the
 * fetched list.
 */
package com.solreren.doc.ui.fragments.notifications.remoteCallsbacks

import com.solreren.doc.data.network.models.notifications.NotificationList

interface OnGetNotificationResponseListener {


    fun onAuthFail()

    fun onGetNotificationFailureResponse(mobileMsg: String)
    fun onGetNotificationSuccessResponse(data:List<NotificationList>)



}
