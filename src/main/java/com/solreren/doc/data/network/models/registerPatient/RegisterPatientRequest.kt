/*
 * Carries patient registration fields; every field is a mutable string that defaults to empty.
 */
package com.solreren.doc.data.network.models.registerPatient

data class RegisterPatientRequest (
    var mobile: String = "",
    var first_name: String = "",
    var last_name: String = "",
    var email: String = "",
    var dob: String = "",
    var gender: String = "",
    var title: String = ""

)
