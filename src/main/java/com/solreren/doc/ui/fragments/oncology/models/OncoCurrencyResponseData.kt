/*
 * Holds the currency list and its record count, which is kept as a string.
 */
package com.solreren.doc.ui.fragments.oncology.models

import java.util.ArrayList

class OncoCurrencyResponseData(
    var total_record: String = "",
    var lists: ArrayList<ModelOncoCurrency> = arrayListOf(),
)
