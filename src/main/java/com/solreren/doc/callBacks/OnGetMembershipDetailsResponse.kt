/*
 * Delivers an ArrayList of MembershipData tiers, else an error string or a bare auth-failure call
 * with no arguments.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.membershipDetails.MembershipData
import java.util.ArrayList

/**
 * Membership eligibility details.
 */
interface OnGetMembershipDetailsResponse {
    fun onGetMembershipDetails(data: ArrayList<MembershipData>)
    fun onError(error: String)
    fun onAuthFail()
}
