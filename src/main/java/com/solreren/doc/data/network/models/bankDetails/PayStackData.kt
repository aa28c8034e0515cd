/*
 * Wraps account holder data, defaulting to a freshly constructed, non-null instance.
 */
package com.solreren.doc.data.network.models.bankDetails

data class PayStackData(
    var data: AccountHolderData = AccountHolderData()
)
