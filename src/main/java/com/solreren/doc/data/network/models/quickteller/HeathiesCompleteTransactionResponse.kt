/*
 * Gson target for the completion reply: a status code, two messages and the transaction data under
 * the data key. A key missing from the JSON leaves its property null.
 */
package com.solreren.doc.data.network.models.quickteller

import com.google.gson.annotations.SerializedName
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionData

class HeathiesCompleteTransactionResponse {

    @SerializedName("data")
    var data: TransactionData? = null
    @SerializedName("mobile_msg")
    var mobileMsg: String? = null
    @SerializedName("msg")
    var msg: String? = null
    @SerializedName("status")
    var status: Long? = null

}
