/*
 * Carries one visit's feedback on a doctor as strings. Every field defaults to an empty string.
 */
package com.solreren.doc.data.network.models.feedback

data class FeedBackRequest(
    var visit_id: String = "",
    var doctor_id: String = "",
    var satisfied: String = "",
    var quality: String = "",
    var turn_around: String = "",
    var type: String = "",
    var comment: String = ""
)
