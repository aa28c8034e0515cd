/*
 * Gson wrapper for the billers array. The list is null when that key is absent.
 */
package com.solreren.doc.data.network.models.quickteller

import com.google.gson.annotations.SerializedName

class QuickTelllerResponse {
    @SerializedName("billers")
    var billers: List<Biller>? = null
}
