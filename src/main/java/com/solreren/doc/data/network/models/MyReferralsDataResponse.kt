package com.solreren.doc.data.network.models

/**
 * The referrals reply; only status 1 carries a list in data, otherwise msg says why.
 */
data class MyReferralsDataResponse(
    var status: Int = 0,
    var msg: String? = "",
    var data: ArrayList<PatientReferralData>? = arrayListOf()
)
