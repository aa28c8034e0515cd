/*
 * Biller record that Gson fills from JSON, each property bound to the key named in its
 * SerializedName annotation. Every property is nullable and starts as null, so a key missing from
 * the payload leaves that property null.
 */
package com.solreren.doc.data.network.models.quickteller

import com.google.gson.annotations.SerializedName

class Biller {

    @SerializedName("amountType")
    var amountType: String? = null
    @SerializedName("billerid")
    var billerid: String? = null
    @SerializedName("billername")
    var billername: String? = null
    @SerializedName("categorydescription")
    var categorydescription: String? = null
    @SerializedName("categoryid")
    var categoryid: String? = null
    @SerializedName("categoryname")
    var categoryname: String? = null
    @SerializedName("currencyCode")
    var currencyCode: String? = null
    @SerializedName("currencySymbol")
    var currencySymbol: String? = null
    @SerializedName("customerfield1")
    var customerfield1: String? = null
    @SerializedName("logoUrl")
    var logoUrl: String? = null
    @SerializedName("narration")
    var narration: String? = null
    /**
     * Nested object parsed into PageFlowInfo. It stays null when the JSON has no pageFlowInfo key.
     */
    @SerializedName("pageFlowInfo")
    var pageFlowInfo: PageFlowInfo? = null
    @SerializedName("paydirectInstitutionId")
    var paydirectInstitutionId: String? = null
    @SerializedName("paydirectProductId")
    var paydirectProductId: String? = null
    @SerializedName("riskCategoryId")
    var riskCategoryId: String? = null
    @SerializedName("shortName")
    var shortName: String? = null
    /**
     * Kept as text, not a number, so any arithmetic needs the caller to parse it first.
     */
    @SerializedName("surcharge")
    var surcharge: String? = null
    @SerializedName("type")
    var type: String? = null

}
