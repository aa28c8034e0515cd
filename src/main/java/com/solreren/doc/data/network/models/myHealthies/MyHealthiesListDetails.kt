/*
 * Maps one JSON object of balance, dates and monthly totals, keeping dates as strings and amounts
 * as Long. Keys absent from the JSON keep the empty or zero defaults.
 */
package com.solreren.doc.data.network.models.myHealthies

import com.google.gson.annotations.SerializedName

class MyHealthiesListDetails {
    @SerializedName("current_date")
    var currentDate: String? = ""
    @SerializedName("current_healthies_balance")
    var currentHealthiesBalance: Long? = 0
    @SerializedName("since_date")
    var sinceDate: String? = ""
    @SerializedName("total_earned_healthies")
    var totalEarnedHealthies: Long? = 0
    @SerializedName("total_used_healthies")
    var totalUsedHealthies: Long? = 0

    /**
     * These two properties keep the JSON key spelling as their names, unlike the fields above.
     */
    @SerializedName("month_debits")
    var month_debits: Long? = 0

    @SerializedName("month_credits")
    var month_credits: Long? = 0
}
