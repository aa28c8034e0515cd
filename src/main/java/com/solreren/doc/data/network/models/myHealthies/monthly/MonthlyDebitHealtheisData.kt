package com.solreren.doc.data.network.models.myHealthies.monthly

import com.google.gson.annotations.SerializedName

class MonthlyDebitHealtheisData {
    @SerializedName("end_date")
    var endDate: String? = null

    /**
     * Entries are nullable because a null in the JSON array becomes a null element, so iterate
     * with a null check.
     */
    @SerializedName("list")
    var list: List<com.solreren.doc.data.network.models.myHealthies.monthly.MonthlyDebitHealthiesList?>? = null

    @SerializedName("start_date")
    var startDate: String? = null
}
