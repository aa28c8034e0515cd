/*
 * An eligibility entry with an id, start and end integers defaulting to 0, and optional content
 * text.
 */
package com.solreren.doc.data.network.models.membershipDetails

class EligibileDetail {
        var id: Int = 0
        var eligibleStart: Int = 0
        var eligibleEnd: Int = 0
        var content: String? = null
    }
