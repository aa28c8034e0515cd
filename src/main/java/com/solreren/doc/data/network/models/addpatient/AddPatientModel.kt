/*
 * Holds person details as mutable strings that each default to empty, so a caller can set only
 * some of them.
 */
package com.solreren.doc.data.network.models.addpatient

data class AddPatientModel(
    var first_name: String = "",
    var last_name: String = "",
    var mobile: String ="",
    var dob: String = "",
    var email: String = "",
    var gender: String = "",
    var relation:String="",
    var photo:String ="",
)
