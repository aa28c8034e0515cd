/*
 * Request body carrying a case study id and its edited text.
 */
package com.solreren.doc.data.network.models.cassesOfTheWeek.request

data class AddCaseOfTheDayEditRequest(
    var case_study_id: String = "",
    var edit_content: String=""
)
