/*
 * Carries a status code, two messages and a MyClubHealthiesData payload that starts non-null with
 * a null listDetails.
 */
package com.solreren.doc.data.network.models.myClubHealthies.myClubHealthiesData

data class MyClubHealthiesListResponse(
        var status: Int = 0,
        var msg: String? = "",
        var mobile_msg: String? = "",
        var data: MyClubHealthiesData? = MyClubHealthiesData()
)
