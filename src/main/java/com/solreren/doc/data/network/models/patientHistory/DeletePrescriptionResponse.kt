/*
 * Delete reply; a plain class, so it gets no data-class equals or copy.
 */
package com.solreren.doc.data.network.models.patientHistory

class DeletePrescriptionResponse(
        var status: Int= 0,
        var msg: String? = "",
        var mobile_msg: String? = "",
        var data: Any? = Any(),
        var err:Any? = null
)
