/*
 * Holds a patient record with visit and booking details; every parameter has a default, so a
 * no-argument constructor also exists.
 */
package com.solreren.doc.data.network.models.addExternalPaient

data class AddExternalPatientData(

    var LimsPatientId: Int = 0,
    var visit_id: Int = 0,
    var visit_unique_id: String? = "",
    var ProfileDetails: String? = "",
    var TestDetails: String? = "",
    var BookingDate: String? = "",
    var PatientName: String? = ""

)
