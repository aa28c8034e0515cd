/*
 * Models the reply for one consultation appointment: a status code and messages wrapping a Data
 * record. Data holds the appointment fields plus nested patient details, consultation notes with
 * medicines and diagnostics, a rating, report links, and a list of earlier consultations that
 * reuse the Data type. Every type below the wrapper is Parcelable through the Parcelize plugin, so
 * a whole Data graph can be passed in one Bundle or Intent. Every field has a default, so each
 * type can be built with no arguments.
 */
package com.solreren.doc.data.network.models.consultation

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The wrapper itself is not Parcelable, so only its data is passed between screens; err is typed
 * Any?, so its shape is not fixed here.
 */
class ConsultationAppointmentDetailsResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: Data? = Data(),
    var err: Any? = null

) {
    /**
     * Because previous_consultation holds Data items, parceling writes each earlier record with
     * its own nested list in turn.
     */
    @Parcelize
    data class Data(
        var id: String = "",
        var doctor_id: String = "",
        var doctor_name: String = "",
        var patient_info: PatientInfo = PatientInfo(),
        var health_issue: String = "",
        var appointment_buffer_time: Int = 0,
        var appointment_date: String = "",
        var time: String = "",
        var status: String = "",
        var speciality: String = "",
        var doc_profile_image: String = "",
        val allow_cancel: Int = 0,
        val allow_reschedule: Int = 0,
        val can_edit: Int = 0,
        val appointment_date_time: String? = "",

        var consultation: Consultation = Consultation(),
        var previous_consultation: ArrayList<Data> = arrayListOf(),
        val rating: Rating = Rating(),
        val appointment_reports: ArrayList<PatientReport> = arrayListOf(),
        val call_type :String = ""

    ) : Parcelable {

        @Parcelize
        data class PatientInfo(
            val id: String = "",
            val first_name: String = "",
            val last_name: String = "",
            val dob: String = "",
            val gender: String = "",
            val parent_id: String = ""

        ) : Parcelable

        /**
         * Prescriptions are bare strings, while medicines and diagnostics are structured records.
         */
        @Parcelize
        data class Consultation(
            var appointment_id: String = "",
            var overall_consultation_note: String = "",
            var medicines : ArrayList<Medicine> = arrayListOf(),
            var diagnostics : ArrayList<Diagnostic> = arrayListOf(),
            var prescriptions :  ArrayList<String> = arrayListOf()
        ) : Parcelable {

            @Parcelize
            data class Medicine(
                var name : String = "",
                var dosage : String = "",
                var duration : String = "",
                var comment : String = ""
            ):Parcelable


            @Parcelize
            data class Diagnostic(
                var name : String = "",
                var comment : String = ""
            ):Parcelable

        }



        /**
         * Star is kept as a String, so it must be parsed before any numeric use.
         */
        @Parcelize
        data class Rating(
            val star: String = "",
            val comment: String = ""

        ) : Parcelable

        @Parcelize
        data class PatientReport(
            var report_id : String = "",
            var report_url : String = ""
        ) : Parcelable


    }


}
