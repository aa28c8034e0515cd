/*
 * Describes one payable item of a biller. Each field is bound to a JSON key by @SerializedName, so
 * renaming a Kotlin property does not change the key it maps to.
 */
package com.solreren.doc.data.network.models.quickteller.billerItems

import com.google.gson.annotations.SerializedName

class Paymentitem {
    @SerializedName("billerType")
    var billerType: String? = null

    @SerializedName("categoryid")
    var categoryid: String? = null

    @SerializedName("billerid")
    var billerid: String? = null

    @SerializedName("paymentitemid")
    var paymentitemid: String? = null

    @SerializedName("paymentitemname")
    var paymentitemname: String? = null

    @SerializedName("currencyCode")
    var currencyCode: String? = null

    /**
     * Amount, fee and sort order are typed as strings, so any arithmetic or ordering needs parsing
     * first, and any of them may be null.
     */
    @SerializedName("amount")
    var amount: String? = null

    @SerializedName("itemFee")
    var itemFee: String? = null

    @SerializedName("sortOrder")
    var sortOrder: String? = null

    @SerializedName("paymentCode")
    var paymentCode: String? = null

    @SerializedName("pictureId")
    var pictureId: String? = null

    /**
     * This is the only Boolean here; because it is nullable, a check such as == true treats a
     * missing value as false.
     */
    @SerializedName("isAmountFixed")
    var isAmountFixed: Boolean? = null

    @SerializedName("itemCurrencySymbol")
    var itemCurrencySymbol: String? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("currencySymbol")
    var currencySymbol: String? = null
}
