/*
 * Gson payload that holds the notification entries read from the JSON key "list".
 */
package com.solreren.doc.data.network.models.notifications

import com.google.gson.annotations.SerializedName

class NotificationData {

    @SerializedName("list")
    var list: List<NotificationList>? = null

}
