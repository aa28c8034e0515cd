/*
 * Reply to a status update, with a code, two messages, untyped data and an error slot; as a plain
 * class rather than a data class, it gets no generated equals or copy.
 */
package com.solreren.doc.data.network.models.patientHistory

class UpdateAppointmentStatusResponse (
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: Any? = Any(),
    var err: Any? = null
)
