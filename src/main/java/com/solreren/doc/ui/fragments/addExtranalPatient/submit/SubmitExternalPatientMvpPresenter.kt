/*
 * Presenter contract for submitting an external patient with an auth token and for posting the
 * follow-up healthies transaction request.
 */
package com.solreren.doc.ui.fragments.addExtranalPatient.submit

import com.solreren.doc.data.network.models.quickteller.transaction.request.TransactionRequest
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter
import com.solreren.doc.ui.fragments.addExtranalPatient.ExternalPatientModel

interface SubmitExternalPatientMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {

    fun addExternalPatient(token: String, externalPatientModel: ExternalPatientModel)

    fun postTransaction(transferHealthiesData: TransactionRequest)
}
