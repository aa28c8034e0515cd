/*
 * Patient record from a server reply; every field has a non-null default.
 */
package com.solreren.doc.data.network.models.patientHistory

data class AddPatientForHistory(
        val patient_id: Int= 0,
        val name: String= "",
        val gender: String= "",
        val age: Int= 0,
        val createdOn: String= ""
    )
