/*
 * Callback that MembershipItemAdapter calls with the clicked row's MembershipData.
 */
package com.solreren.doc.ui.fragments.membership

import com.solreren.doc.data.network.models.membershipDetails.MembershipData

interface OnMemberShipTabClickListener {
    fun onMemberShipTabClick(membershipData: MembershipData)
}
