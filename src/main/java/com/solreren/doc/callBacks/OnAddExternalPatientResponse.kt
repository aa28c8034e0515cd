/*
 * Splits the outcome three ways: the parsed AddExternalPatientResponse, an error message, or a
 * bare auth failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.addExternalPaient.AddExternalPatientResponse

/**
 * Result of adding an external patient.
 */
interface OnAddExternalPatientResponse {
    fun onAddExternalPatient(body: AddExternalPatientResponse)
    fun onError(mobile_msg: String)
    fun onAuthFail()
}
