/*
 * Declares what a consultation appointment presenter offers its view V. This covers fetching the
 * appointment list and one appointment's details, submitting details, updating an appointment,
 * loading doctor slots and rescheduling. Every operation except getDoctorSlots takes one request
 * model. None returns a value, so implementations must deliver results by other means, such as the
 * attached view.
 */
package com.solreren.doc.ui.fragments.consultation

import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsRequest
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentListRequest
import com.solreren.doc.data.network.models.consultation.RescheduleAppointmentRequest
import com.solreren.doc.data.network.models.consultation.SubmitConsultationAppointmentDetailsRequest
import com.solreren.doc.data.network.models.consultation.UpdateConsultationAppointmentRequest
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface ConsultationAppointmentMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
    fun getConsultationAppointmentList(consultationAppointmentListRequest: ConsultationAppointmentListRequest)
    fun getConsultationAppointmentDetails(consultationAppointmentDetailsRequest: ConsultationAppointmentDetailsRequest)
    fun submitConsultationAppointmentDetails(submitConsultationAppointmentDetailsRequest: SubmitConsultationAppointmentDetailsRequest)
    fun updateConsultationAppointment(updateConsultationAppointmentRequest: UpdateConsultationAppointmentRequest)

    /**
     * Unlike the other operations this takes no request, so whatever it needs has to come from the
     * implementation itself.
     */
    fun getDoctorSlots()
    fun rescheduleAppointment(rescheduleAppointmentRequest: RescheduleAppointmentRequest)
}
