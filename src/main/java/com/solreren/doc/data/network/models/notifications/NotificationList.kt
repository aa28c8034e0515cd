package com.solreren.doc.data.network.models.notifications

import com.google.gson.annotations.SerializedName

/**
 * One notification. type picks what a tap opens and elementId the item it opens; the cod_id,
 * channel_id, is_subscribed and conversation_count fields are only sent for "case" notifications.
 * isRead is "1" once read.
 */
class NotificationList {

    @SerializedName("id")
    var id: Long? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("element_id")
    var elementId: Long? = null

    @SerializedName("is_read")
    var isRead: String? = null

    @SerializedName("added_on")
    var addedOn: String? = null

    @SerializedName("cod_id")
    var cod_id: String? = null

    @SerializedName("channel_id")
    var channel_id: String? = null

    @SerializedName("is_subscribed")
    var is_subscribed: String? = null

    @SerializedName("conversation_count")
    var conversation_count: String? = null

}
