/*
 * Holds one currency entry, with its exchange rate kept as text and a selection flag that starts
 * false.
 */
package com.solreren.doc.ui.fragments.oncology.models

data class ModelOncoCurrency(
    var id: String = "",
    var name: String = "",
    var currency: String = "",
    var currency_symbol: String = "",
    var flag_url: String = "",
    var exchange_rate: String = "",
    var isSelected: Boolean = false,
)
