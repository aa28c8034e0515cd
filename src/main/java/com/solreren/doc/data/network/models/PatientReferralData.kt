package com.solreren.doc.data.network.models

import java.util.Date

/**
 * One referred patient; is_scheduled is "0" until a visit is scheduled for them.
 */
data class PatientReferralData(
    var id: Int = 0,
    var first_name: String? = "",
    var last_name: String? = "",
    var added_on: Date? = Date(),
    var is_scheduled: String? = "0"
)
