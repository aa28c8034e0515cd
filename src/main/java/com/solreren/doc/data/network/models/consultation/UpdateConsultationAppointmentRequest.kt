/*
 * Holds an appointment id, status and comment; id stays null until set.
 */
package com.solreren.doc.data.network.models.consultation

data class UpdateConsultationAppointmentRequest(
    var id: Int ?=null,
    var status: String = "",
    var comment: String = "",
)
