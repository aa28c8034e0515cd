/*
 * Delivers a patient history list response, an authentication failure, or an error message, so
 * implementers handle each outcome separately.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.patientHistory.PatientHistoryListResponse

interface OnPatientHistoryListResponseListner {
    fun onPatientHistoryResponse(response: PatientHistoryListResponse)
    fun onAuthFail()
    fun onError(msg: String)
}
