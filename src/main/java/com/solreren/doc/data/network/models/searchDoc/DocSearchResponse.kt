/*
 * Gson maps a search reply's status, its two messages and a single DocData result into nullable
 * fields, and any missing key stays null.
 */
package com.solreren.doc.data.network.models.searchDoc

import com.google.gson.annotations.SerializedName

class DocSearchResponse {
    @SerializedName("status")
    var status: Long? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("mobile_msg")
    var mobileMsg: String? = null

    @SerializedName("data")
    var data: DocData? = null
}
