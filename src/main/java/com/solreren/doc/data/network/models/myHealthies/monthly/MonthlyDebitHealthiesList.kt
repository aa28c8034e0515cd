/*
 * One entry with a date string, description, amount, mobile number and two type labels, all
 * nullable without defaults.
 */
package com.solreren.doc.data.network.models.myHealthies.monthly

import com.google.gson.annotations.SerializedName

class MonthlyDebitHealthiesList {
    @SerializedName("added_on")
    var addedOn: String? = null

    @SerializedName("description")
    var description: String? = null

    /**
     * The amount is a nullable Long, so readers must handle its absence.
     */
    @SerializedName("healthies")
    var healthies: Long? = null

    @SerializedName("mobile")
    var mobile: Long? = null

    @SerializedName("transaction_type")
    var transactionType: String? = null

    @SerializedName("type")
    var type: String? = null
}
