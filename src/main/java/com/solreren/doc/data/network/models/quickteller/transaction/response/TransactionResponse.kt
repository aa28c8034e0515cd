/*
 * Top-level Gson target that nests TransactionData under "data", next to a numeric status and two
 * messages.
 */
package com.solreren.doc.data.network.models.quickteller.transaction.response

import com.google.gson.annotations.SerializedName

class TransactionResponse {
    @SerializedName("data")
    var data: TransactionData? = null

    @SerializedName("status")
    var status: Long? = null

    /**
     * Both messages start empty rather than null when their key is absent.
     */
    @SerializedName("mobile_msg")
    var mobileMsg: String? = ""

    @SerializedName("msg")
    var msg: String? = ""
}
