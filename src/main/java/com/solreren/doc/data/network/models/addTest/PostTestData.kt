/*
 * Bundles patient, center, client, test and amount fields; each is mutable and defaults to empty
 * text, except other_amount, which defaults to zero, and login, which defaults to a fixed value.
 */
package com.solreren.doc.data.network.models.addTest

data class PostTestData(
    var first_name: String = "",
    var last_name: String = "",
    var gender: String = "",
    var dob: String = "",
    var mobile: String = "",
    var center_id: String = "",
    var client_id: String = "",
    var login:String="limsDataApis",
    var test: String = "",
    var profile: String = "",
    var member_id: String = "",
    var total_amount: String = "",
    var type: String = "",
    var other_amount: Int = 0,
    var other_amount_reason: String = "",
)
