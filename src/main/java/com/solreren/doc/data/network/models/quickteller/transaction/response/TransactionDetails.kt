/*
 * Gson binds each snake_case JSON key of a transaction's details to a nullable string property
 * through its SerializedName annotation.
 */
package com.solreren.doc.data.network.models.quickteller.transaction.response

import com.google.gson.annotations.SerializedName

class TransactionDetails {
    @SerializedName("added_on")
    var addedOn: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("doctor_mobile")
    var doctorMobile: String? = null

    /**
     * healthies is kept as a raw string and is not parsed.
     */
    @SerializedName("healthies")
    var healthies: String? = null

    @SerializedName("ip_address")
    var ipAddress: String? = null

    @SerializedName("transaction_type")
    var transactionType: String? = null

    @SerializedName("type")
    var type: String? = null
}
