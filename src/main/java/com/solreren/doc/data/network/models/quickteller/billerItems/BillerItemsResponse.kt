/*
 * Wraps a list of payment items under the JSON key paymentitems; the list starts null.
 */
package com.solreren.doc.data.network.models.quickteller.billerItems

import com.google.gson.annotations.SerializedName

class BillerItemsResponse {
    @SerializedName("paymentitems")
    var paymentitems: List<Paymentitem>? = null
}
