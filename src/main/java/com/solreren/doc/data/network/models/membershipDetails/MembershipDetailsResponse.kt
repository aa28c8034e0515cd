/*
 * A response envelope with a status code, two nullable messages, an optional list of
 * MembershipData and an untyped err field; data stays null unless it is set.
 */
package com.solreren.doc.data.network.models.membershipDetails

import java.util.ArrayList

data class MembershipDetailsResponse(
        var status: Int = 0,
        var msg: String? = "",
        var mobile_msg: String? = "",
        var data: ArrayList<MembershipData>? = null,
        var err: Any? = null
    )
