/*
 * Reports the outcome of a prescription upload: a message, an error text, or an authentication
 * failure.
 */
package com.solreren.doc.callBacks

interface OnOneClickPrescriptionUploadResponse {
    fun onOneClickPrescriptionUploadResponse(message: String)
    fun onError(something_went_wrong: String)
    fun onAuthFail()
}
