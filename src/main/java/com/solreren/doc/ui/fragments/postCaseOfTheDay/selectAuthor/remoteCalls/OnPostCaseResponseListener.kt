/*
 * Callbacks for the outcome of submitting a case of the day: success or failure, each with a
 * message, or an authentication failure.
 */
package com.solreren.doc.ui.fragments.postCaseOfTheDay.selectAuthor.remoteCalls

interface OnPostCaseResponseListener {
    fun onSubmitCaseOfTheDayResponse(mobile_msg: String)
    fun onSubmitCaseOfTheDayResponseFail(mobile_msg: String)
    fun onAuthFail()
}
