/*
 * Holds a details-submission reply; data and err are untyped and may stay null.
 */
package com.solreren.doc.data.network.models.consultation

data class SubmitConsultationAppointmentDetailsResponse(
    var status: Int = 0,
    var msg: String ?= "",
    var mobile_msg: String ?= "",
    var data: Any?=null,
    var err: Any?=null
)
