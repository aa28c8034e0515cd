/*
 * Gson maps the status, msg, data, mobile_msg and err JSON keys onto nullable fields, so any key
 * missing from the reply stays null; data holds a list of Datum entries.
 */
package com.solreren.doc.data.network.models.dashboard.pollQuestion

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class PollQuestionResponse {

    @Expose
    @SerializedName("status")
    var status: Int? = null

    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("data")
    var data: ArrayList<Datum>? = null

    @Expose
    @SerializedName("mobile_msg")
    var mobileMsg: String? = null

    @Expose
    @SerializedName("err")
    var err: String? = null
}
