/*
 * Passes the full DeletePrescriptionResponse on success, otherwise an error message or a
 * no-argument auth-failure call.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.patientHistory.DeletePrescriptionResponse

/**
 * Result of deleting a prescription.
 */
interface OnDeletePrescriptiontResponseListner {
    fun onDeletePrescription(response: DeletePrescriptionResponse)
    fun onError(msg: String)
    fun onAuthFail()
}
