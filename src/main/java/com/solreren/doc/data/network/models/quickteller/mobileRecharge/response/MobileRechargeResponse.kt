/*
 * Carries a recharge reply's reference, code and message, each null when absent.
 */
package com.solreren.doc.data.network.models.quickteller.mobileRecharge.response

import com.google.gson.annotations.SerializedName

class MobileRechargeResponse {
    /**
     * The annotations pin JSON keys to these exact names even if properties are renamed.
     */
    @SerializedName("transactionRef")
    var transactionRef: String? = null

    @SerializedName("responseCode")
    var responseCode: String? = null

    @SerializedName("responseMessage")
    var responseMessage: String? = null
}
