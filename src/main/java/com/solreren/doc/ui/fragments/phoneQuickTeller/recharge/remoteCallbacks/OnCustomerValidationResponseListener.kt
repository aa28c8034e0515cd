/*
 * Reports customer validation as success, or failure with a message.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.remoteCallbacks

interface OnCustomerValidationResponseListener {
    fun onCustomerValidationSuccess()
    fun onCustomerValidationFail(message: String)
}
