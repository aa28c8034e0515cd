/*
 * Holds the patient fields that the fragment fills, logs as JSON and submits.
 */
package com.solreren.doc.ui.fragments.addPateient

data class RegisterPatientModel(
    var first_name: String = "",
    var last_name: String = "",
    var mobile: String = "",
    var dob: String = "",
    var email: String = "",
    var gender: String = "",
    var referrer: String = ""

)
