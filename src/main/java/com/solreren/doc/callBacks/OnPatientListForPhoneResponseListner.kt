/*
 * Delivers a list of patients found for a phone number, or signals an authentication failure or an
 * error message instead.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.patientHistory.PatientListForPhoneResponse

interface OnPatientListForPhoneResponseListner {
    fun onPatientListForPhoneResponse(response: PatientListForPhoneResponse)
    fun onAuthFail()
    fun onError(msg: String)
}
