/*
 * Holds a status-update reply; msg, mobile_msg, data and err are nullable.
 */
package com.solreren.doc.data.network.models.consultation

data class UpdateConsultationAppointmentResponse(
    var status: Int = 0,
    var msg: String ?= "",
    var mobile_msg: String ?= "",
    var data: Any?=null,
    var err: Any?=null
)
