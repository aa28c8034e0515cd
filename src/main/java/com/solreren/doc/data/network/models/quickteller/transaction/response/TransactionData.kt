/*
 * Gson fills details from the JSON "details" key, and a missing key leaves it null.
 */
package com.solreren.doc.data.network.models.quickteller.transaction.response

import com.google.gson.annotations.SerializedName

class TransactionData {
    @SerializedName("details")
    var details: TransactionDetails? = null
}
