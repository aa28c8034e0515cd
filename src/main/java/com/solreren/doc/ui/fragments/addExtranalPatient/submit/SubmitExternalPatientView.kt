/*
 * Callbacks the submit screen receives: the added-patient response and then, once a transfer is
 * posted, the transaction's success data or failure message.
 */
package com.solreren.doc.ui.fragments.addExtranalPatient.submit

import com.solreren.doc.data.network.models.addExternalPaient.AddExternalPatientResponse
import com.solreren.doc.data.network.models.quickteller.transaction.response.TransactionData
import com.solreren.doc.ui.base.BaseMvpView

interface SubmitExternalPatientView : BaseMvpView {

    fun onAddExternalPatient(body: AddExternalPatientResponse)

    fun onTransactionSuccessResponse(data: TransactionData)

    fun onTransactionFailureResponse(msg: String)
}
