/*
 * Carries a status, two messages and two lists of CaseseOfTheWeekData, one under data and one
 * under my_data, both null by default.
 */
package com.solreren.doc.data.network.models.cassesOfTheWeek

data class CasesOfTheWeekResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: ArrayList<CaseseOfTheWeekData>? = null,
    var my_data: ArrayList<CaseseOfTheWeekData>? = null
)
