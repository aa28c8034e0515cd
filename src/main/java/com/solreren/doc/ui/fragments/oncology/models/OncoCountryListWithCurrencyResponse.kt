/*
 * Wraps the country list reply; data starts as an empty OncoCurrencyResponseData rather than null.
 */
package com.solreren.doc.ui.fragments.oncology.models

class OncoCountryListWithCurrencyResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: OncoCurrencyResponseData? = OncoCurrencyResponseData(),
    var err: Any? = null,
)
