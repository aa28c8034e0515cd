/*
 * Read-only cancel reply with nullable status and messages, and untyped data that defaults to a
 * plain Any.
 */
package com.solreren.doc.data.network.models.testReports

class CancelPatientTestBookingResponse (
    val status: String? = null,
    val msg: String? = null,
    val mobile_msg: String? = null,
    val data: Any =Any()
)
