/*
 * Callback contract for a doctor lead request: a success message, a failure message, or an
 * authentication failure.
 */
package com.solreren.doc.ui.fragments.doctorLead.remoteCalls

interface OnDocLeadResponseListener {
    fun onDocLeadResponse(mobileMsg: String)
    fun onDocLeadResponseFail(mobileMsg: String)
    fun onAuthFail()
}
