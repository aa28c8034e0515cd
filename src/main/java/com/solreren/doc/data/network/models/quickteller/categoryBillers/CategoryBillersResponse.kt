/*
 * Wraps the list of billers under the JSON key billers; the list starts null.
 */
package com.solreren.doc.data.network.models.quickteller.categoryBillers

import com.google.gson.annotations.SerializedName

class CategoryBillersResponse {
    @SerializedName("billers")
    var billers: List<Biller>? = null
}
