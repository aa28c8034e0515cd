/*
 * Declares the success callbacks that PatientDetailsPresenter calls on its view, one for each
 * presenter operation, each receiving that operation's response object. Loading, error and
 * auth-failure handling come from BaseMvpView, which the presenter also calls on every path.
 */
package com.solreren.doc.ui.fragments.pmspatientdetails

import com.solreren.doc.data.network.models.patientHistory.BookAppointmentResponse
import com.solreren.doc.data.network.models.patientHistory.DeletePrescriptionResponse
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryResponse
import com.solreren.doc.data.network.models.patientHistory.UpdateAppointmentStatusResponse
import com.solreren.doc.data.network.models.patientHistory.UploadImagesForAppointmentResponse
import com.solreren.doc.ui.base.BaseMvpView

interface PatientDetailsView : BaseMvpView {
    /**
     * This is called only after hideLoading, once getPatientDetails completes successfully.
     */
    fun onPatientHistoryResponse(response: PatientHistoryResponse)
    fun onBookAppoinment(response: BookAppointmentResponse)
    fun onUploadImagesForAppointment(response: UploadImagesForAppointmentResponse)
    fun onDeletePrescription(response: DeletePrescriptionResponse)
    fun onUpdateAppointmentStatus(response: UpdateAppointmentStatusResponse)
}
