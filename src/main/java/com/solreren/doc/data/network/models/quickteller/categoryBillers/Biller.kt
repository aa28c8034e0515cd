/*
 * Describes one biller in a category list, with identifiers, two customer fields, charges,
 * currency, URLs, category details and a nested PageFlowInfo object. Every property is nullable
 * and starts null. @SerializedName fixes each JSON key separately from the Kotlin name.
 */
package com.solreren.doc.data.network.models.quickteller.categoryBillers

import com.google.gson.annotations.SerializedName

class Biller {
    @SerializedName("billername")
    var billername: String? = null

    @SerializedName("billerid")
    var billerid: String? = null

    /**
     * The two customer fields are separate properties rather than a list, so code that handles
     * them must read each one.
     */
    @SerializedName("customerfield1")
    var customerfield1: String? = null

    @SerializedName("customerfield2")
    var customerfield2: String? = null

    @SerializedName("paydirectProductId")
    var paydirectProductId: String? = null

    @SerializedName("categoryid")
    var categoryid: String? = null

    /**
     * Surcharge is a string, like the other numeric-looking fields, so it must be parsed before it
     * is used in arithmetic.
     */
    @SerializedName("surcharge")
    var surcharge: String? = null

    @SerializedName("paydirectInstitutionId")
    var paydirectInstitutionId: String? = null

    @SerializedName("narration")
    var narration: String? = null

    @SerializedName("currencyCode")
    var currencyCode: String? = null

    @SerializedName("amountType")
    var amountType: String? = null

    @SerializedName("supportemail")
    var supportemail: String? = null

    /**
     * This is the only nested object. It starts null, so reading its flags needs a safe call or a
     * null check.
     */
    @SerializedName("pageFlowInfo")
    var pageFlowInfo: PageFlowInfo? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("productCode")
    var productCode: String? = null

    @SerializedName("shortName")
    var shortName: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("quickTellerSiteUrlName")
    var quickTellerSiteUrlName: String? = null

    @SerializedName("categoryname")
    var categoryname: String? = null

    @SerializedName("customMessageUrl")
    var customMessageUrl: String? = null

    @SerializedName("customSectionUrl")
    var customSectionUrl: String? = null

    @SerializedName("currencySymbol")
    var currencySymbol: String? = null

    @SerializedName("networkId")
    var networkId: String? = null

    @SerializedName("categorydescription")
    var categorydescription: String? = null

    @SerializedName("logoUrl")
    var logoUrl: String? = null

    @SerializedName("riskCategoryId")
    var riskCategoryId: String? = null
}
