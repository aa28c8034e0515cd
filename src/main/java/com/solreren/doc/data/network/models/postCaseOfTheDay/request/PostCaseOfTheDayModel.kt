/*
 * Holds the fields of a case-of-the-day post in a mutable data class; every property has a
 * default, so it can be built empty and filled later.
 */
package com.solreren.doc.data.network.models.postCaseOfTheDay.request

/**
 * Only title and description are non-null, and they default to empty strings; patient_age is a
 * nullable string, not a number.
 */
data class PostCaseOfTheDayModel(
    var case_type: String? = null,
    var title: String = "",
    var description: String = "",
    var patient_gender: String? = null,
    var presenting_complain: String? = null,
    var comorbid_condition: String? = null,
    var drug_history: String? = null,
    var allergy_info: String? = null,
    var patient_history: String? = null,
    var image: String? = null,
    var author: String?=null,
    var author_type: String?=null,
    var speciality: String?=null,
    var patient_age: String? = null,
)
