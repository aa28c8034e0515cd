/*
 * Top-level envelope holding the data payload, a numeric status and two message strings, each read
 * from its matching JSON key.
 */
package com.solreren.doc.data.network.models.myHealthies

import com.google.gson.annotations.SerializedName

class MyHealthiesResponse {
    @SerializedName("data")
    var data: com.solreren.doc.data.network.models.myHealthies.MyHealthiesData? = null

    @SerializedName("status")
    var status: Long? = null

    @SerializedName("mobile_msg")
    var mobileMsg: String? = ""

    @SerializedName("msg")
    var msg: String? = ""
}
