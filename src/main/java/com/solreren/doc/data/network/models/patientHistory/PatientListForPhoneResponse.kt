/*
 * Models a server reply with a numeric status, two message strings and an error slot, whose data
 * holds an account id, a mobile number and that number's patients.
 */
package com.solreren.doc.data.network.models.patientHistory

import java.util.ArrayList

data class PatientListForPhoneResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg:String?="",
    var data: PatientData? = PatientData(),
    var err: Any? = null
) {
    data class PatientData(
        var account_id: String = "",
        var mobile_no: String = "",
        var patients: ArrayList<PatientDataForPhone> = ArrayList()
    )
}
