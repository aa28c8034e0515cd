/*
 * Carries the single visit_id of a booking to cancel, empty until set.
 */
package com.solreren.doc.data.network.models.testReports

class CancelPatientTestBookingRequest {
    var visit_id :String=""
}
