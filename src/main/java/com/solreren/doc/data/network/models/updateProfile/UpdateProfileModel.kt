/*
 * Holds the fields of a profile update in one mutable data class, compared and copied by value.
 */
package com.solreren.doc.data.network.models.updateProfile

/**
 * Every property defaults to an empty string or zero, so an instance can be built without
 * arguments and filled in field by field.
 */
data class UpdateProfileModel(
    var first_name: String = "",
    var last_name: String = "",
    var dob: String = "",
    var speciality: String = "",
    var anniversary: String = "",
    var address_clinic: String = "",
    var address_home: String = "",
    var degree: String = "",
    var university: String = "",
    var gender: String = "",
    var email: String = "",
    var photo: String = "",
    var is_available: Int = 0,
    var video_call_availability: Int = 0,
    var doc_charges: String = "",
    var start_date: String = "",
    var available_days: String = "",
    var available_time: String = "",
    var time_slot_interval: String = ""
)
