/*
 * Gson-mapped holder for the number read from the JSON key "count".
 */
package com.solreren.doc.data.network.models.notifications

import com.google.gson.annotations.SerializedName

class NotificationCount {

    @SerializedName("count")
    var count: Long? = null

}
