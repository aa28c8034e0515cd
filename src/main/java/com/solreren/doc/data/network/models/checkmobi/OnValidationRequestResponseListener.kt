/*
 * Callback for a validation request: an error message, or the request id and dialing number.
 */
package com.solreren.doc.data.network.models.checkmobi

interface OnValidationRequestResponseListener {

    fun onCheckMobiError(message: String)
    fun onCheckMobiSuccess(requestId: String, dialing_number: String)
}
