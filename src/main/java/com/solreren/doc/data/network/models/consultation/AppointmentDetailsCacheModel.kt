/*
 * Wraps a mutable list of consultation records, which starts empty.
 */
package com.solreren.doc.data.network.models.consultation

import java.util.ArrayList

data class AppointmentDetailsCacheModel(
    var data: ArrayList<ConsultationAppointmentDetailsResponse.Data.Consultation> = ArrayList(),
)
