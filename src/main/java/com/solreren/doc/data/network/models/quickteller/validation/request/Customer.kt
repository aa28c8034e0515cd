package com.solreren.doc.data.network.models.quickteller.validation.request

/**
 * One customer to validate: the biller's payment code and the customer id entered for it.
 */
class Customer {
    var paymentCode: String? = null
    var customerId: String? = null
}
