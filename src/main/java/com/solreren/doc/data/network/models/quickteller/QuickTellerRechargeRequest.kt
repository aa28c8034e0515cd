/*
 * Holds a payment code, amount, type and customer id for a recharge. Outside the module each
 * internal property is reachable only through its setter, and each defaults to an empty string.
 */
package com.solreren.doc.data.network.models.quickteller

class QuickTellerRechargeRequest {
    internal var paymentCode: String = ""
    internal var amount: String = ""
    internal var type: String = ""
    internal var customerId: String = ""

    fun setPaymentCode(paymentCode: String) {
        this.paymentCode = paymentCode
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
