/*
 * Gathers a reference, amount, type and customer id for starting a transaction. Internal
 * properties default to empty strings, so unset fields stay empty rather than null.
 */
package com.solreren.doc.data.network.models.quickteller

class HealthiesInitiateTransactionRequest {
    internal var requestReference: String = ""
    /**
     * Amount is kept as text, and no format is checked here.
     */
    internal var amount: String = ""
    internal var type: String = ""
    internal var customerId: String = ""

    fun setRequestReference(requestReference: String) {
        this.requestReference = requestReference
    }

    fun setAmount(amount: String) {
        this.amount = amount
    }

    fun setType(type: String) {
        this.type = type
    }

    fun setCustomerId(customerId: String) {
        this.customerId = customerId
    }

}
