/*
 * Holds flow settings nested in a Biller: a start page name, a finish button label and three
 * nullable flags.
 */
package com.solreren.doc.data.network.models.quickteller.categoryBillers

import com.google.gson.annotations.SerializedName

class PageFlowInfo {
    @SerializedName("startPage")
    var startPage: String? = null

    /**
     * The flags are Boolean?, so an unset value stays null, which is distinct from false.
     */
    @SerializedName("allowRetry")
    var allowRetry: Boolean? = null

    @SerializedName("usesPaymentItems")
    var usesPaymentItems: Boolean? = null

    @SerializedName("performInquiry")
    var performInquiry: Boolean? = null

    @SerializedName("finishButtonName")
    var finishButtonName: String? = null
}
