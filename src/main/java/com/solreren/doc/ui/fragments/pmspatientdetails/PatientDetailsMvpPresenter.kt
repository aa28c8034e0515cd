/*
 * Defines the contract a presenter offers a view of type V: five operations, each given either
 * paging strings and a patient id or one request object. Every method returns Unit, so the results
 * have to reach V through callbacks rather than return values.
 */
package com.solreren.doc.ui.fragments.pmspatientdetails

import com.solreren.doc.data.network.models.patientHistory.DeletePrescriptionRequest
import com.solreren.doc.data.network.models.patientHistory.ScheduleAppoitmentRequest
import com.solreren.doc.data.network.models.patientHistory.UpdateAppointmentStatusRequest
import com.solreren.doc.data.network.models.patientHistory.UploadImagesForAppoitmentRequest
import com.solreren.doc.di.scopes.PerActivity
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

@PerActivity
interface PatientDetailsMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
    /**
     * The page, limit and patient_id values are plain strings, with no numeric type or range
     * enforced by this contract.
     */
    fun getPatientDetails(page: String, limit: String, patient_id: String)
    fun scheduleAppointment(scheduleAppoitmentRequest: ScheduleAppoitmentRequest)
    fun uploadImagesForAppointment(uploadImagesForAppoitmentRequest: UploadImagesForAppoitmentRequest)
    fun deletePrescription(deletePrescriptionRequest: DeletePrescriptionRequest)
    fun updateAppointmentStatus(updateAppointmentStatusRequest: UpdateAppointmentStatusRequest)
}
