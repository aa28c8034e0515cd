/*
 * Request body linking an appointment id to its images, which are sent as a single string.
 */
package com.solreren.doc.data.network.models.patientHistory

data class UploadImagesForAppoitmentRequest(
    var appointment_id:String="",
    var images:String="",
)
