/*
 * Holds an account number and name as non-null strings that default to empty.
 */
package com.solreren.doc.data.network.models.bankDetails

data class AccountHolderData(
    var account_number:String="",
    var account_name:String="",
    )
