/*
 * Request naming one prescription image to delete by its id.
 */
package com.solreren.doc.data.network.models.patientHistory

data class DeletePrescriptionRequest(
        var image_id: String = "",
    )
