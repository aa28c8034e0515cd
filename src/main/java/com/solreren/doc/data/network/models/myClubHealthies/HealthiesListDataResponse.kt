/*
 * Carries a status code, two messages and a HealthiesListData payload that starts non-null.
 */
package com.solreren.doc.data.network.models.myClubHealthies

data class HealthiesListDataResponse(
        var status: Int = 0,
        var msg: String? = "",
        var mobile_msg: String? = "",
        var data: HealthiesListData? = HealthiesListData()
)
