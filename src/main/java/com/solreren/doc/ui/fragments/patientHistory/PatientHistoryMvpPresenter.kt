/*
 * Declares the request for one page of patient history, taking paging, date and search values, all
 * as strings.
 */
package com.solreren.doc.ui.fragments.patientHistory

import com.solreren.doc.di.scopes.PerActivity
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

@PerActivity
interface PatientHistoryMvpPresenter<V : BaseMvpView?> : MvpPresenter<V> {
    fun getPatientHistory(limit: String, page: String, selected_date: String ,search: String)
}
