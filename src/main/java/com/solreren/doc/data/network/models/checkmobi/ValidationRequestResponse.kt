/*
 * Response to a validation request, with nested number details such as country, carrier and E.164
 * form; every field defaults to an empty, zero or false value.
 */
package com.solreren.doc.data.network.models.checkmobi

data class ValidationRequestResponse(
    val id: String = "",
    val type: String = "",
    val dialing_number: String = "",
    val validation_info: ValidationInfo = ValidationInfo()
) {
    data class ValidationInfo(
        val country_code: Int = 0,
        val country_iso_code: String = "",
        val carrier: String = "",
        val is_mobile: Boolean = false,
        val e164_format: String = "",
        val formatting: String = ""
    )
}
