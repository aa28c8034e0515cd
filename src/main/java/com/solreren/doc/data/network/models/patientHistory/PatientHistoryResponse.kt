/*
 * Models a patient-history reply as nested data classes: an envelope with status and messages
 * wraps one patient's details, whose list holds history entries, each with its own test reports
 * and images. Every property has a default, so each class can be built with no arguments.
 */
package com.solreren.doc.data.network.models.patientHistory

import java.util.ArrayList

/**
 * data is nullable but defaults to an empty PatientDataList, not null; x_total_count is a String
 * that defaults to "0".
 */
data class PatientHistoryResponse(
    var status :Int=0,
    var msg:String?="",
    var mobile_msg:String?="",
    var data: PatientDataList?= PatientDataList(),
    var err:Any?=null,
    var x_total_count:String="0"
){
    data class PatientDataList(
        var patient_id : String="",
        var doctor_id : String="",
        var name : String ="",
        var doctor_name : String ="",
        var patient_mobile : String ="",
        var gender : String ="",
        var email : String="",
        var age : String ="",
        var date_of_birth : String ="",
        var last_visited : String ="",
        var list : ArrayList<PatientHistoryData> = arrayListOf()
    ){
        /**
         * Carries both visit and appointment fields; all except report_url and the two lists are
         * nullable.
         */
        data class PatientHistoryData (

            var type : String? ="",
            var visit_id : String? ="",
            var visit_unique_id : String? ="",
            var visit_date : String? ="",
            var test_list : ArrayList<PMSTestReport> = arrayListOf(),
            var report_url : String ="",
            var is_dicom_image_available: Int?=0,
            var dicom_image_url: String?="",
            var appointment_id : String? ="",
            var appointment_date : String? ="",
            var time_slot : String? ="",
            var appointment_status : String? ="",
            var images: ArrayList<PMSPatientAppointmentImages> = arrayListOf(),
            var datetime: String? ="",
        ){
            /**
             * One entry of test_list, giving a test's name and status.
             */
            data class PMSTestReport (
                var test_name : String? ="",
                var test_status : String? =""
            )
            data class PMSPatientAppointmentImages (
                var image_id : String? ="",
                var image_name : String? =""
            )
        }
    }
}
