/*
 * Callbacks for a spa booking request's outcome: success, failure or failed authentication.
 */
package com.solreren.doc.ui.fragments.spacare.bookspa

interface OnSpaBookingResponseListener {
    fun onSpaBookingSuccess(mobileMsg: String)

    fun onSpaBookingFailure(mobileMsg: String)

    fun onAuthFail()
}
