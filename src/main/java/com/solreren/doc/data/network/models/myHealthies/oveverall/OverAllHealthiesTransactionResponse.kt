/*
 * Response envelope with a data payload, numeric status and two message strings; every field
 * starts null, so each needs checking before use.
 */
package com.solreren.doc.data.network.models.myHealthies.oveverall

import com.google.gson.annotations.SerializedName

class OverAllHealthiesTransactionResponse {
    @SerializedName("data")
    var data: com.solreren.doc.data.network.models.myHealthies.oveverall.OverAllHealthiesTransactionData? =
        null

    @SerializedName("mobile_msg")
    var mobileMsg: String? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("status")
    var status: Long? = null
}
