/*
 * Gson target for the recharge reply, with the same four keys and types as
 * HeathiesCompleteTransactionResponse. Absent keys leave their properties null.
 */
package com.solreren.doc.data.network.models.quickteller

import com.google.gson.annotations.SerializedName
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionData

class QuickTellerRechargeResponse {

    @SerializedName("data")
    var data: TransactionData? = null
    @SerializedName("mobile_msg")
    var mobileMsg: String? = null
    @SerializedName("msg")
    var msg: String? = null
    @SerializedName("status")
    var status: Long? = null

}
