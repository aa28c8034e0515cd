package com.solreren.doc.data.network.models.membershipDetails

/**
 * One benefit of a tier; content is HTML.
 */
class BenefitDetail {
        var title: String = ""
        var content: String = ""
        var image: String? = null
    }
