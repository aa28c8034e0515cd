/*
 * PIN verification result: the number, whether it validated, its date and the charged amount.
 */
package com.solreren.doc.data.network.models.checkmobi

data class VerifyPINReponse(
    val number: String = "",
    val validated: Boolean = false,
    val validation_date: Int = 0,
    val charged_amount: Double = 0.0
)
