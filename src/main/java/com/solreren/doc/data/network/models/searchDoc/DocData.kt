/*
 * Gson fills these nullable fields from the JSON keys of the same names, and a field stays null
 * when its key is absent.
 */
package com.solreren.doc.data.network.models.searchDoc

import com.google.gson.annotations.SerializedName

class DocData {
    @SerializedName("id")
    var id: Long? = null

    @SerializedName("mobile")
    var mobile: Long? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("nameWithMobile")
    var nameWithMobile: String? = null
    override fun toString(): String {
        // Joins the four fields with newlines, so a null field shows up as the text "null".
        return "$id\n$mobile\n$name\n$nameWithMobile"
    }
}
