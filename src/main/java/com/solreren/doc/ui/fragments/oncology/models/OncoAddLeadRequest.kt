/*
 * Carries the fields for adding a lead; every value, including dob, tests and is_chargeable, is a
 * string.
 */
package com.solreren.doc.ui.fragments.oncology.models

data class OncoAddLeadRequest(
    var contact_no: String = "",
    var gender: String = "",
    var is_chargeable: String = "",
    var first_name: String = "",
    var dob: String = "",
    var last_name: String = "",
    var tests: String = "",
    var email: String = "",
)
