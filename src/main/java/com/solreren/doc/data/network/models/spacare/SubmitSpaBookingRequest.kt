/*
 * Carries the single product_id sent when a spa booking is submitted, and it is empty by default.
 */
package com.solreren.doc.data.network.models.spacare

class SubmitSpaBookingRequest {
    var product_id: String = ""
}
