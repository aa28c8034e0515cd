/*
 * Loads a page of patient history through the interactor and passes the outcome to the attached
 * view. Each request shows loading first. The success, error and auth-failure callbacks each hide
 * loading before forwarding, so the spinner is cleared whichever way the call ends.
 */
package com.solreren.doc.ui.fragments.patientHistory

import com.solreren.doc.callBacks.OnPatientHistoryListResponseListner
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryListResponse
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter

class PatientHistoryPresenter<V : PatientHistoryView?> : BasePresenter<V>(),
    PatientHistoryMvpPresenter<V> {
    internal var doctorAppInteractor: DoctorAppInteractor

    init {
        // The interactor is built here, so each presenter instance creates its own.
        doctorAppInteractor = DoctorAppnInteractorImpl()
    }

    override fun getPatientHistory(limit: String, page: String, selected_date: String ,search: String) {
        // getMvpView() can return null when no view is attached; the safe call then skips the UI
        // update without error.
        getMvpView()?.showLoading()
        doctorAppInteractor.getPatientHistoryList(
            limit,
            page,
            selected_date,
            search,
            object : OnPatientHistoryListResponseListner {
                override fun onPatientHistoryResponse(response: PatientHistoryListResponse) {
                    getMvpView()?.hideLoading()
                    getMvpView()?.onPatientHistoryResponse(response)
                }

                override fun onError(msg: String) {
                    getMvpView()?.hideLoading()
                    getMvpView()?.onError(msg)
                }

                override fun onAuthFail() {
                    getMvpView()?.hideLoading()
                    getMvpView()?.onAuthFail()
                }
            })
    }

}
