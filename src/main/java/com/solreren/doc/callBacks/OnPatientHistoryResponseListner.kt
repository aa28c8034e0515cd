/*
 * Delivers a single patient history response, an authentication failure, or an error message, with
 * each outcome handled separately.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.patientHistory.PatientHistoryResponse

interface OnPatientHistoryResponseListner {
    fun onPatientHistoryResponse(response: PatientHistoryResponse)
    fun onAuthFail()
    fun onError(msg: String)
}
