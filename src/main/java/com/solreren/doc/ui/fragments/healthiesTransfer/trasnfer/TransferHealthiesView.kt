/*
 * Callbacks that the transfer presenter uses to report back to the screen: a transfer result,
 * success or failure, and a balance result, success or failure.
 */
package com.solreren.doc.ui.fragments.healthiesTransfer.trasnfer

import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionData
import com.solreren.doc.ui.base.BaseMvpView

interface TransferHealthiesView : BaseMvpView {

    fun onTransactionFailureResponse(msg: String)
    fun onTransactionSuccessResponse(data: TransactionData)
    fun onGetMyHealthieFailureResponse(s: String)
    fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData)
}
