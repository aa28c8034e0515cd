package com.solreren.doc.data.network.models.emergencySupport

/**
 * Status 1 carries the contacts in data; any other status explains itself in msg.
 */
class EmergencySupportResponse {
    var status: Int = 0
    var msg: String? = null
    var data: EmergencySupportData? = null
}
