/*
 * Carries one patient's profile fields, each defaulting when not given: empty strings, zero age,
 * and "0" for is_existing_patient.
 */
package com.solreren.doc.data.network.models.patientHistory

data class PatientDataForPhone(
    val patient_id : String ="",
    val first_name : String ="",
    val last_name : String ="",
    val gender : String ="",
    val dob : String ="",
    val email : String ="",
    val age : Int =0,
    val createdOn : String ="",
    val is_existing_patient : String = "0"
)
