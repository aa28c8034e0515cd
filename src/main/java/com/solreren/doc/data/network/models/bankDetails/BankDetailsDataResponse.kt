/*
 * Envelope pairing a status code and messages with optional bank details.
 */
package com.solreren.doc.data.network.models.bankDetails

data class BankDetailsDataResponse(

        var status: Int = 0,
        var msg: String? = "",
        var mobile_msg: String? = "",
        var data: BankDetailsData? = null
)
