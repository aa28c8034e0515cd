/*
 * Gson reply envelope that pairs the notification list payload under "data" with the status, msg
 * and mobile_msg fields.
 */
package com.solreren.doc.data.network.models.notifications

import com.google.gson.annotations.SerializedName

class NotificationResponse {
        /**
         * Stays null when the reply has no "data" object.
         */
        @SerializedName("data")
        var data: NotificationData? = null

        @SerializedName("status")
        var status: Long? = null

        @SerializedName("msg")
        var msg: String? = null

        @SerializedName("mobile_msg")
        var mobileMsg: String? = null

}
