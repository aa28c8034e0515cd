/*
 * Carries a status, two messages, an optional data string and an error list that starts empty
 * rather than null.
 */
package com.solreren.doc.data.network.models.cassesOfTheWeek

data class AddCaseOfTheDayEditResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: String? = null,
    var err: ArrayList<String> = ArrayList()
)
