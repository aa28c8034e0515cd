/*
 * Wraps the listDetails object of a parsed payload, which stays null when that key is absent.
 */
package com.solreren.doc.data.network.models.myHealthies

import com.google.gson.annotations.SerializedName

class MyHealthiesData {
    @SerializedName("listDetails")
    var listDetails: com.solreren.doc.data.network.models.myHealthies.MyHealthiesListDetails? = null
}
