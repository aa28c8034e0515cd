/*
 * Receives the outcome of a mobile recharge request. Both callbacks also get the payload that was
 * sent, which pairs each outcome with its request.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.recharge.remoteCallbacks

import com.solreren.doc.data.network.models.quickteller.mobileRecharge.QuickTellerError
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.request.MobileRechargePayload
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.response.MobileRechargeResponse

interface OnRechargeResonseListener {
    fun onGetRechargeResponse(
        requestPayload: MobileRechargePayload, rechargeResponse: MobileRechargeResponse
    )

    /**
     * The failure path carries a QuickTeller error object instead of a plain message.
     */
    fun onGetRechargeError(
        rechargePayload: MobileRechargePayload, error: QuickTellerError
    )
}
