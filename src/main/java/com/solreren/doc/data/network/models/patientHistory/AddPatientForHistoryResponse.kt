/*
 * Reply to an add-patient call; data starts as a default AddPatientForHistory, not null.
 */
package com.solreren.doc.data.network.models.patientHistory

data class AddPatientForHistoryResponse(
        var status: Int= 0,
        var msg: String? = "",
        var mobile_msg: String? = "",
        var data: AddPatientForHistory? = AddPatientForHistory(),
        var err: Any? = null
    )
