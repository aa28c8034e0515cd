package com.solreren.doc.data.network.models.quickteller

import com.google.gson.annotations.SerializedName

/**
 * Status is a Long and stays null when the key is absent; on status 1, data carries the id of the
 * transaction that the complete and recharge calls send back.
 */
class HeathiesInitiateTransactionResponse {

    @SerializedName("data")
    var mData: InitiateTransactionData? = null
    @SerializedName("mobile_msg")
    var mobileMsg: String? = null
    @SerializedName("status")
    var status: Long? = null

    class InitiateTransactionData {
        @SerializedName("transaction_id")
        var transactionId: String? = null
    }

}
