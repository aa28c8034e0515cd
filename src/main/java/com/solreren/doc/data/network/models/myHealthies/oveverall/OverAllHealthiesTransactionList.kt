/*
 * One aggregate row: month and year labels, a timestamp, totals and a transaction count. Strings
 * default to empty and numbers to zero when keys are absent.
 */
package com.solreren.doc.data.network.models.myHealthies.oveverall

import com.google.gson.annotations.SerializedName

class OverAllHealthiesTransactionList {
    @SerializedName("monthName")
    var monthName: String? = ""

    @SerializedName("timestampDateSetting")
    var timestampDateSetting: Long? = 0

    @SerializedName("totalHealthies")
    var totalHealthies: Long? = 0

    @SerializedName("totalCreditHealthies")
    var totalCreditHealthies: Long? = 0

    @SerializedName("totalTransactionCount")
    var totalTransactionCount: Long? = 0

    @SerializedName("yearMonth")
    var yearMonth: String? = ""

    /**
     * Parsed as a number, unlike monthName, which is a string.
     */
    @SerializedName("yearName")
    var yearName: Long? = 0
}
