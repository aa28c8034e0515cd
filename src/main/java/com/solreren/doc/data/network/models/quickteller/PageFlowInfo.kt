/*
 * Gson-mapped flags and labels read from Biller.pageFlowInfo.
 */
package com.solreren.doc.data.network.models.quickteller

import com.google.gson.annotations.SerializedName

class PageFlowInfo {

    /**
     * These are boxed Booleans, so null means the key was absent, which is distinct from false.
     */
    @SerializedName("allowRetry")
    var allowRetry: Boolean? = null
    @SerializedName("finishButtonName")
    var finishButtonName: String? = null
    @SerializedName("performInquiry")
    var performInquiry: Boolean? = null
    @SerializedName("startPage")
    var startPage: String? = null
    @SerializedName("usesPaymentItems")
    var usesPaymentItems: Boolean? = null

}
