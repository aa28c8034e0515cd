/*
 * Reports the outcome of the recharge-fail call: a result string, a failure message, or an
 * authentication failure.
 */
package com.solreren.doc.callBacks

interface OnQuickTellerRechargeFailListener {
    fun onQuickerTellerFailAPISuccess(data: String)
    fun onQuickerTellerFailAPIFailureResponse(mobileMsg: String)
    fun onAuthFail()
}
