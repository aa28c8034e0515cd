/*
 * Outcomes of updating a notification: auth failure, failure with a message, or success.
 */
package com.solreren.doc.ui.fragments.notifications.remoteCallsbacks

interface OnNotificationUpdateListener {


    fun onAuthFail()

    fun onGetNotificationUpdateFail(mobile_msg:String)
    fun onGetNotificationUpdateResponse()



}
