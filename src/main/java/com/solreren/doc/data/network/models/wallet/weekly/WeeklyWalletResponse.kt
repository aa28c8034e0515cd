package com.solreren.doc.data.network.models.wallet.weekly

/**
 * Status 1 carries the week's data; any other status explains itself in msg.
 */
data class WeeklyWalletResponse(
    var status: Int = 0,
    var msg: String? = "",
    var data: WeeklyWalletData? = null
)
