/*
 * Declares the presenter contract for adding a patient to history: a phone lookup that lists
 * patients, and submitting an add request.
 */
package com.solreren.doc.ui.fragments.addpatientforhistory

import com.solreren.doc.data.network.models.patientHistory.AddPatientForHistoryRequest
import com.solreren.doc.di.scopes.PerActivity
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

@PerActivity
interface AddPatientForHistoryMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {

    fun getPatientListForPhone(mobile: String)

    fun addPatientForHistory(addPatientForHistoryRequest: AddPatientForHistoryRequest)

}
