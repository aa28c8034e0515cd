/*
 * Each operation is forwarded to a DoctorAppInteractor, and the interactor's listener callbacks
 * are turned into calls on the attached view. All five methods follow the same order: show
 * loading, start the interactor call with a new anonymous listener, then on success, error or auth
 * failure hide loading first and pass the outcome on. The view is reached through the nullable
 * mvpView from BasePresenter. If it is null when a step runs, the safe calls skip that update
 * without any error.
 */
package com.solreren.doc.ui.fragments.pmspatientdetails

import com.solreren.doc.callBacks.OnBookAppointmentResponseListner
import com.solreren.doc.callBacks.OnDeletePrescriptiontResponseListner
import com.solreren.doc.callBacks.OnPatientHistoryResponseListner
import com.solreren.doc.callBacks.OnUpdateAppointmentStatusResponseListner
import com.solreren.doc.callBacks.OnUploadImagesForAppointmentResponseListner
import com.solreren.doc.data.network.models.patientHistory.BookAppointmentResponse
import com.solreren.doc.data.network.models.patientHistory.DeletePrescriptionRequest
import com.solreren.doc.data.network.models.patientHistory.DeletePrescriptionResponse
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryResponse
import com.solreren.doc.data.network.models.patientHistory.ScheduleAppoitmentRequest
import com.solreren.doc.data.network.models.patientHistory.UpdateAppointmentStatusRequest
import com.solreren.doc.data.network.models.patientHistory.UpdateAppointmentStatusResponse
import com.solreren.doc.data.network.models.patientHistory.UploadImagesForAppointmentResponse
import com.solreren.doc.data.network.models.patientHistory.UploadImagesForAppoitmentRequest
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter

class PatientDetailsPresenter<V : PatientDetailsView> : BasePresenter<V>(),
    PatientDetailsMvpPresenter<V> {
    /**
     * This defaults to a DoctorAppnInteractorImpl built with the presenter. Being an internal var,
     * code in the same module can swap it. Each method reads the field when it is called, so a
     * swap only affects calls started after it.
     */
    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    /**
     * The strings are handed to getPatientHistory unchanged. A history response is delivered to
     * the view's onPatientHistoryResponse.
     */
    override fun getPatientDetails(page: String, limit: String, patient_id: String) {
        mvpView?.showLoading()
        doctorAppInteractor.getPatientHistory(page, limit, patient_id,
            object : OnPatientHistoryResponseListner {
                override fun onPatientHistoryResponse(response: PatientHistoryResponse) {
                    // Every callback path calls hideLoading before anything else, so the indicator
                    // shown at the start is cleared whichever of the three callbacks fires.
                    mvpView?.hideLoading()
                    mvpView?.onPatientHistoryResponse(response)
                }

                override fun onError(msg: String) {
                    mvpView?.hideLoading()
                    mvpView?.onError(msg)
                }

                // An auth failure is kept apart from onError and reaches the view's own
                // onAuthFail, without any message.
                override fun onAuthFail() {
                    mvpView?.hideLoading()
                    mvpView?.onAuthFail()
                }
            })
    }

    /**
     * The request object is passed to bookAppointment as received. A booking response is reported
     * through the view's onBookAppoinment.
     */
    override fun scheduleAppointment(scheduleAppoitmentRequest: ScheduleAppoitmentRequest) {
        mvpView?.showLoading()
        doctorAppInteractor.bookAppointment(scheduleAppoitmentRequest,
            object : OnBookAppointmentResponseListner {
                override fun onBookAppoinment(response: BookAppointmentResponse) {
                    mvpView?.hideLoading()
                    mvpView?.onBookAppoinment(response)
                }

                override fun onError(msg: String) {
                    mvpView?.hideLoading()
                    mvpView?.onError(msg)
                }

                override fun onAuthFail() {
                    mvpView?.hideLoading()
                    mvpView?.onAuthFail()
                }
            })
    }

    /**
     * This follows the same show, delegate and hide sequence. The upload request is passed
     * straight to the interactor, and the response goes to the view's
     * onUploadImagesForAppointment.
     */
    override fun uploadImagesForAppointment(uploadImagesForAppoitmentRequest: UploadImagesForAppoitmentRequest) {
        mvpView?.showLoading()
        doctorAppInteractor.uploadImagesForAppointment(uploadImagesForAppoitmentRequest,
            object : OnUploadImagesForAppointmentResponseListner {
                override fun onUploadImagesForAppointment(response: UploadImagesForAppointmentResponse) {
                    mvpView?.hideLoading()
                    mvpView?.onUploadImagesForAppointment(response)
                }

                override fun onError(msg: String) {
                    mvpView?.hideLoading()
                    mvpView?.onError(msg)
                }

                override fun onAuthFail() {
                    mvpView?.hideLoading()
                    mvpView?.onAuthFail()
                }
            })
    }

    /**
     * The delete request is forwarded unchanged. On success, the view receives the
     * DeletePrescriptionResponse through onDeletePrescription. Errors and auth failures take the
     * same shared paths as the other operations.
     */
    override fun deletePrescription(deletePrescriptionRequest: DeletePrescriptionRequest) {
        mvpView?.showLoading()
        doctorAppInteractor.deletePrescription(deletePrescriptionRequest,
            object : OnDeletePrescriptiontResponseListner {
                override fun onDeletePrescription(response: DeletePrescriptionResponse) {
                    mvpView?.hideLoading()
                    mvpView?.onDeletePrescription(response)
                }

                override fun onError(msg: String) {
                    mvpView?.hideLoading()
                    mvpView?.onError(msg)
                }

                override fun onAuthFail() {
                    mvpView?.hideLoading()
                    mvpView?.onAuthFail()
                }
            })
    }

    /**
     * The status update request goes to the interactor's updateAppointmentStatus. Its response
     * reaches the view's onUpdateAppointmentStatus, after loading has been hidden.
     */
    override fun updateAppointmentStatus(updateAppointmentStatusRequest: UpdateAppointmentStatusRequest) {
        mvpView?.showLoading()
        doctorAppInteractor.updateAppointmentStatus(updateAppointmentStatusRequest,
            object : OnUpdateAppointmentStatusResponseListner {
                override fun onUpdateAppointmentStatus(response: UpdateAppointmentStatusResponse) {
                    mvpView?.hideLoading()
                    mvpView?.onUpdateAppointmentStatus(response)
                }

                override fun onError(msg: String) {
                    mvpView?.hideLoading()
                    mvpView?.onError(msg)
                }

                override fun onAuthFail() {
                    mvpView?.hideLoading()
                    mvpView?.onAuthFail()
                }
            })
    }
}
