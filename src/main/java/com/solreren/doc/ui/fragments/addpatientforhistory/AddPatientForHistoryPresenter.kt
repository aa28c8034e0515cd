/*
 * Passes the two requests to a DoctorAppInteractor and relays each outcome to the attached view.
 * Both methods follow one pattern: show loading, then call the interactor with an anonymous
 * listener. On success, error or authentication failure, that listener hides loading first and
 * then passes the result on. Every view call goes through getMvpView() with a safe call, so a
 * callback that arrives after the view has detached does nothing.
 */
package com.solreren.doc.ui.fragments.addpatientforhistory

import com.solreren.doc.callBacks.OnAddPatientForHistoryResponseListner
import com.solreren.doc.callBacks.OnPatientListForPhoneResponseListner
import com.solreren.doc.data.network.models.patientHistory.AddPatientForHistoryRequest
import com.solreren.doc.data.network.models.patientHistory.AddPatientForHistoryResponse
import com.solreren.doc.data.network.models.patientHistory.PatientListForPhoneResponse
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter

class AddPatientForHistoryPresenter<V : AddPatientForHistoryView>() : BasePresenter<V>(),
        AddPatientForHistoryMvpPresenter<V> {

    /**
     * Created eagerly with the concrete implementation. Being internal and var, code in the same
     * module can replace it before a request is made.
     */
    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    override fun getPatientListForPhone(mobile: String) {
        getMvpView()?.showLoading()
        doctorAppInteractor.getPatientListForPhone(mobile = mobile, listner = object : OnPatientListForPhoneResponseListner {
            override fun onPatientListForPhoneResponse(response: PatientListForPhoneResponse) {
                // Loading is hidden before the result is delivered, so the view's handler runs
                // with the indicator already dismissed.
                getMvpView()?.hideLoading()
                getMvpView()?.onPatientListForPhoneResponse(response)
            }

            override fun onError(msg: String) {
                getMvpView()?.hideLoading()
                getMvpView()?.onError(msg)
            }

            // Authentication failure reaches the view through its own callback rather than
            // onError, so the view can react to it apart from a plain error message.
            override fun onAuthFail() {
                getMvpView()?.hideLoading()
                getMvpView()?.onAuthFail()
            }
        })

    }

    override fun addPatientForHistory(addPatientForHistoryRequest: AddPatientForHistoryRequest) {
        getMvpView()?.showLoading()
        doctorAppInteractor.addPatientForHistory(addPatientForHistoryRequest = addPatientForHistoryRequest, listner = object : OnAddPatientForHistoryResponseListner {
            override fun onAddPatientForHistoryResponse(response: AddPatientForHistoryResponse) {
                getMvpView()?.hideLoading()
                getMvpView()?.onAddPatientForHistory(response)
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
