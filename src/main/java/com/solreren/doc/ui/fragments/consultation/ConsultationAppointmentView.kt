/*
 * Declares the callbacks through which ConsultationAppointmentPresenter returns list, update,
 * details, submission, slot and reschedule results to a screen that also implements BaseMvpView.
 */
package com.solreren.doc.ui.fragments.consultation

import com.solreren.doc.data.network.models.common.CommonResponse
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentListResponse
import com.solreren.doc.data.network.models.consultation.GetDoctorSlotResponse
import com.solreren.doc.data.network.models.consultation.SubmitConsultationAppointmentDetailsResponse
import com.solreren.doc.data.network.models.consultation.UpdateConsultationAppointmentResponse
import com.solreren.doc.ui.base.BaseMvpView

/**
 * Every method has an empty default body, so an implementing fragment overrides only the outcomes
 * it needs. Any it leaves alone do nothing when the presenter calls them.
 */
interface ConsultationAppointmentView : BaseMvpView {
    fun onConsultationAppointmentSuccessResponse(response: ConsultationAppointmentListResponse) {}
    fun onConsultationAppointmentErrorResponse(message: String) {}
    fun onUpdateConsultationAppointmentSuccessResponse(response: UpdateConsultationAppointmentResponse) {}
    fun onConsultationAppointmentDetailsSuccessResponse(response: ConsultationAppointmentDetailsResponse) {}
    /**
     * Paired success and error callbacks take the same response type, letting the error side
     * inspect the server's payload.
     */
    fun onConsultationAppointmentDetailsErrorResponse(response: ConsultationAppointmentDetailsResponse) {}
    fun onSubmitConsultationAppointmentDetailsSuccessResponse(response: SubmitConsultationAppointmentDetailsResponse) {}
    fun onSubmitConsultationAppointmentDetailsErrorResponse(response: SubmitConsultationAppointmentDetailsResponse) {}
    fun onGetDoctorSlotsSuccess(response: GetDoctorSlotResponse) {}
    fun onGetDoctorSlotsError(response: GetDoctorSlotResponse) {}
    /**
     * Reschedule outcomes use the generic CommonResponse rather than a consultation-specific type.
     */
    fun onRescheduleAppointmentSuccess(response: CommonResponse) {}
    fun onRescheduleAppointmentError(response: CommonResponse) {}
}
