/*
 * Paging and filter fields for a list query, defaulting to 50 items on page zero.
 */
package com.solreren.doc.data.network.models.consultation

data class ConsultationAppointmentListRequest(
    var limit: Int = 50,
    var page: Int = 0,
    var search: String = "",
    var status: String = ""
)
