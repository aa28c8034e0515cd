/*
 * Booking reply with the same status, msg and err shape; data is untyped.
 */
package com.solreren.doc.data.network.models.patientHistory

data class BookAppointmentResponse(
        var status: Int= 0,
        var msg: String? = "",
        var mobile_msg: String? = "",
        var data: Any? = Any(),
        var err:Any? = null

)
