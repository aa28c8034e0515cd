/*
 * Holds a start and end date as raw strings plus a list of entries; every field stays null when
 * its key is absent.
 */
package com.solreren.doc.data.network.models.myHealthies.monthly

import com.google.gson.annotations.SerializedName

class MonthlyDebitHealtheisData {
    @SerializedName("end_date")
    var endDate: String? = null

    @SerializedName("list")
    var list: List<com.solreren.doc.data.network.models.myHealthies.monthly.MonthlyDebitHealthiesList>? = null

    @SerializedName("start_date")
    var startDate: String? = null
}
