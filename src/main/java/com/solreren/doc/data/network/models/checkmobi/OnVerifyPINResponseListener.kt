/*
 * Callback for PIN verification: whether the PIN validated, or an error message.
 */
package com.solreren.doc.data.network.models.checkmobi

interface OnVerifyPINResponseListener {

    fun onVerifyPINSuccess(isValidated: Boolean)
    fun onVerifyPINError(message: String)
}
