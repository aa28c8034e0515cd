/*
 * Update result body holding success as text plus a message.
 */
package com.solreren.doc.data.network.models.bankDetails

data class BankDetailsUpdateDataKeyResponse(

        var success: String? = "",
        var msg: String? = ""
)
