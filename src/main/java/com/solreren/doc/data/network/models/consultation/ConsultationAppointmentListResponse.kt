/*
 * Models a consultation appointment list response as nested data classes: status, messages, a
 * count and an untyped error wrap a container of pending and other appointments. Every property
 * has a default, so each class can be built with no arguments.
 */
package com.solreren.doc.data.network.models.consultation

/**
 * msg, mobile_msg and data are nullable despite non-null defaults, so readers must handle null;
 * err is Any?, so its shape is not fixed here.
 */
data class ConsultationAppointmentListResponse (
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: ConsultationAppointmentData? = ConsultationAppointmentData(),
    var x_total_count: Int = 0,
    var err: Any? = null,
) {
    /**
     * pending_count is stored separately and is not derived from the size of pending.
     */
    data class ConsultationAppointmentData(
        var pending: ArrayList<ConsultationAppointment> = ArrayList(),
        var list: ArrayList<ConsultationAppointment> = ArrayList(),
        var pending_count: Int  = 0,
    ) {
        /**
         * rating and consultation reuse types nested in ConsultationAppointmentDetailsResponse, so
         * changes there reach this class; msb_user_id and allow_reschedule are val, so they cannot
         * be reassigned after construction.
         */
        data class ConsultationAppointment(
            var id: String = "",
            var user_id: String = "",
            val msb_user_id: String = "",
            var msb_parent_id: String = "",
            var patient_info: PatientInfo = PatientInfo(),
            var appointment_date: String = "",
            var time: String = "",
            var status: String = "",
            var added_on: String = "",
            var allow_cancel: Int = 0,
            val allow_reschedule: Int = 0,
            var doctor_approval: Boolean = false,
            var appointment_date_time: String? = "",
            var call_type: String  = "",
            var rating: ConsultationAppointmentDetailsResponse.Data.Rating = ConsultationAppointmentDetailsResponse.Data.Rating(),
            var date_label: String? = null,
            var health_issue: String  = "",
            var consultation: ConsultationAppointmentDetailsResponse.Data.Consultation = ConsultationAppointmentDetailsResponse.Data.Consultation(),
        ) {
            data class PatientInfo(
                var id: String = "",
                var first_name: String = "",
                var last_name: String = "",
                var mobile: String = "",
                var email: String = "",
                var dob: String = "",
                var gender: String = "",
            )
        }
    }
}
