/*
 * Models a patient-history list reply: status, messages, an untyped error and a string total count
 * around a PatientData that holds two mutable lists of patient rows, appointment and other.
 */
package com.solreren.doc.data.network.models.patientHistory

data class PatientHistoryListResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: PatientData? = PatientData(),
    var err: Any? =  null,
    var x_total_count:String ="0" ){

    data class PatientData(
        var appointmentListData: ArrayList<PatientsListData> = arrayListOf(),
        var otherListData: ArrayList<PatientsListData> = arrayListOf(),

        ) {
        /**
         * Unlike PatientDataForPhone, age is a String here and the birth date field is named
         * date_of_birth.
         */
        data class PatientsListData(
            val patient_id : String ="",
            val first_name : String ="",
            val last_name : String ="",
            val gender : String ="",
            val age : String ="",
            val date_of_birth  : String ="",
            val type : String ="",
            val date : String ="",
        )
    }

}
