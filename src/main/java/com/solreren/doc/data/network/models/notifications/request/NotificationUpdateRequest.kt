/*
 * Notification update request body; read_all defaults to the string "0" and option to empty.
 */
package com.solreren.doc.data.network.models.notifications.request

data class NotificationUpdateRequest(

        var notification_id: Long? = null,

        var read_all: String = "0",

        var option: String = "",

        )
