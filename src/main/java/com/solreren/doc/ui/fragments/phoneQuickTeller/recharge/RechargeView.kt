/*
 * Declares the view callbacks for a recharge screen: mobile recharge results, transaction
 * outcomes, MyHealthies data, a failure API's result and Heathies transaction steps. Every method
 * has an empty default body, so an implementer overrides only the outcomes it handles and every
 * other call does nothing.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.recharge

import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData
import com.solreren.doc.data.network.models.quickteller.HeathiesCompleteTransactionResponse
import com.solreren.doc.data.network.models.quickteller.HeathiesInitiateTransactionResponse
import com.solreren.doc.data.network.models.quickteller.QuickTellerRechargeResponse
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.QuickTellerError
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.request.MobileRechargePayload
import com.solreren.doc.data.network.models.quickteller.mobileRecharge.response.MobileRechargeResponse
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionData
import com.solreren.doc.ui.base.BaseMvpView

interface RechargeView : BaseMvpView {

    fun onQuickTellerRechargeAPISuccess(quickTellerRechargeResponse: QuickTellerRechargeResponse){}
    /**
     * These two have the same signatures as the success and failure callbacks of
     * OnTransactionResponseListener, but there is no counterpart to its onAuthFail here.
     */
    fun onTransactionSuccessResponse(data: TransactionData){}
    fun onTransactionFailureResponse(msg: String){}
    fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData){}

    fun onGetMyHealthieFailureResponse(s: String){}
    /**
     * This pair has the same signatures as OnRechargeResonseListener, but RechargeView does not
     * extend that interface. Each call gets both the payload that was sent and the response or
     * error.
     */
    fun onGetRechargeResponse(
        requestPayload: MobileRechargePayload, rechargeResponse: MobileRechargeResponse
    ){}

    fun onGetRechargeError(
        rechargePayload: MobileRechargePayload,
        error: QuickTellerError
    ){}
    fun onQuickerTellerFailAPIFailureResponse(mobileMsg: String){}
    fun onQuickerTellerFailAPISuccess(data: String){}
    fun onFailed(mobile_msg: String){}

    fun onHealthiesCompleteTrasactionSuccess(heathiesCompleteTransactionResponse: HeathiesCompleteTransactionResponse){}

    fun onHealthiesIntiateTrasactionSuccess(heathiesInitiateTransactionResponse: HeathiesInitiateTransactionResponse){}
}
