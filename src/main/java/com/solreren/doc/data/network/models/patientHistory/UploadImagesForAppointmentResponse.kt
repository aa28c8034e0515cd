/*
 * Reply to an image upload, with a status code, two messages, untyped data and an error slot.
 */
package com.solreren.doc.data.network.models.patientHistory

data class UploadImagesForAppointmentResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg:String?="",
    var data: Any? = Any(),
    var err: Any? = null
)
