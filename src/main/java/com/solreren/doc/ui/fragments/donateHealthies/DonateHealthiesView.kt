/*
 * Callbacks the presenter uses to deliver balance and donation results to the screen; each success
 * carries its response data and each failure carries a message string.
 */
package com.solreren.doc.ui.fragments.donateHealthies

import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionData
import com.solreren.doc.ui.base.BaseMvpView

interface DonateHealthiesView : BaseMvpView {
    fun onGetMyHealthieFailureResponse(s: String)
    fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData)
    fun onTransactionSuccessResponse(data: TransactionData)
    fun onTransactionFailureResponse(msg: String)

}
