package com.solreren.doc.data.network.models.eyecare

/**
 * The eye-care visit request: the patient's details, the booking types picked (comma-separated)
 * and the referring doctor's details. Every field starts null until the form fills it.
 */
class EyeCareData {
    var title: String? = null
    var first_name: String? = null
    var middle_name: String? = null
    var last_name: String? = null
    var dob: String? = null
    var gender: String? = null
    var email: String? = null
    var mobile_no: String? = null
    var booking_type: String? = null
    var doc_first_name: String? = null
    var doc_middle_name: String? = null
    var doc_last_name: String? = null
    var doc_gender: String? = null
    var doc_mobile: String? = null
    var doc_speciality: String? = null
}
