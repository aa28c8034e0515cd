package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.patientHistory.AddPatientForHistoryResponse

/**
 * Result of adding a patient to the history list.
 */
interface OnAddPatientForHistoryResponseListner {
    fun onAddPatientForHistoryResponse(response: AddPatientForHistoryResponse)
    fun onError(msg: String)
    fun onAuthFail()
}
