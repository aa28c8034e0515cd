/*
 * Gson reply envelope that pairs a notification count payload under "data" with the status, msg
 * and mobile_msg fields.
 */
package com.solreren.doc.data.network.models.notifications

import com.google.gson.annotations.SerializedName

class NotificationCountResponse {
        /**
         * Stays null when the JSON has no "data" object, so check it before reading count.
         */
        @SerializedName("data")
        var data: NotificationCount? = null

        @SerializedName("status")
        var status: Long? = null

        @SerializedName("msg")
        var msg: String? = null

        @SerializedName("mobile_msg")
        var mobileMsg: String? = null

}
