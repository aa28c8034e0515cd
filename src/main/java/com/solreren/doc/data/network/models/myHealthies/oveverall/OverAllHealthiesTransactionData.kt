/*
 * Holds entries parsed from the JSON list key, in the order the JSON gives them.
 */
package com.solreren.doc.data.network.models.myHealthies.oveverall

import com.google.gson.annotations.SerializedName

class OverAllHealthiesTransactionData {
    /**
     * The list may be null.
     */
    @SerializedName("list")
    var list: List<com.solreren.doc.data.network.models.myHealthies.oveverall.OverAllHealthiesTransactionList>? = null
}
