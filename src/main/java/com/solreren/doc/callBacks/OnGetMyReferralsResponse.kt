/*
 * Delivers referred patients as an ArrayList of PatientReferralData, else an error message or a
 * bare auth failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.PatientReferralData
import java.util.ArrayList

/**
 * Patients the doctor referred.
 */
interface OnGetMyReferralsResponse {
    fun onGetMyReferralsResponse(data: ArrayList<PatientReferralData>)
    fun onError(msg: String)
    fun onAuthFail()
}
