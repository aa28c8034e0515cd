/*
 * Holds an external patient's personal details, plus test, center and payment fields, in one
 * mutable data class; every field has a default, so an instance can be built empty and filled in
 * later.
 */
package com.solreren.doc.ui.fragments.addExtranalPatient

/**
 * test_total_amount is a String, while the other, discount and advance amounts are Int.
 */
data class ExternalPatientModel(
    var first_name: String = "",
    var last_name: String = "",
    var gender: String = "",
    var dob: String = "",
    var mobile: String = "",
    var nationality: String = "nigeria",
    var login: String = "limsDataApis",
    var test: String = "",
    var profile: String = "",
    var center_id: String = "",
    var type: String = "",
    var not_sponsored: String = "0",
    var is_doctor: Int = 1,
    var test_total_amount: String = "",
    var other_amount: Int = 0,
    var other_amount_reason: String = "",
    var discount_amount: Int = 0,
    var discount_amount_reason: String = "",
    var advance_amount: Int = 0,
    var email: String = "",
)
