/*
 * Reports the outcome of a QuickTeller recharge call: a parsed response, a failure message, or an
 * authentication failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.quickteller.QuickTellerRechargeResponse

interface OnQuickTellerRechargeAPIListener {
    fun onSuccess(quickTellerRechargeResponse: QuickTellerRechargeResponse)
    fun onFailed(mobileMsg: String)
    fun onAuthFail()
}
