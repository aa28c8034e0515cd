/*
 * Weekly wallet payload; totalAmount is a string that defaults to "0", and both nested parts
 * default to null.
 */
package com.solreren.doc.data.network.models.wallet.weekly

import java.util.ArrayList

data class WeeklyWalletData(
    var totalAmount: String = "0",
    var dataList: ArrayList<DataList>? = null,
    var listingDates: ListingDates? = null
)
