/*
 * Response envelope around MonthlyDebitHealtheisData using the same four keys as
 * MyHealthiesResponse, but its messages default to null, not empty strings.
 */
package com.solreren.doc.data.network.models.myHealthies.monthly

import com.google.gson.annotations.SerializedName

class MonthlyDebitHealthiesResponse {
    @SerializedName("data")
    var data: com.solreren.doc.data.network.models.myHealthies.monthly.MonthlyDebitHealtheisData? = null

    @SerializedName("mobile_msg")
    var mobileMsg: String? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("status")
    var status: Long? = null
}
