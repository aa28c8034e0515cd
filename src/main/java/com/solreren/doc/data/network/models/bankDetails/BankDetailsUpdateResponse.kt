/*
 * Status and message envelope whose update result body defaults to an empty instance rather than
 * null.
 */
package com.solreren.doc.data.network.models.bankDetails

data class BankDetailsUpdateResponse(

        var status: Int = 0,
        var msg: String? = "",
        var mobile_msg: String? = "",
        var data: BankDetailsUpdateDataKeyResponse? = BankDetailsUpdateDataKeyResponse()
)
