/*
 * Request body for adding a patient; every field is a mutable String with a default, even the ids.
 */
package com.solreren.doc.data.network.models.patientHistory

data class AddPatientForHistoryRequest(
        var patient_id:String = "",
        var account_id:String = "",
        var first_name:String = "",
        var last_name:String = "",
        var mobile:String = "",
        var dob:String = "",
        var email:String = "",
        var gender:String = ""
    )
