/*
 * View contract for spa booking, receiving the server message on success or failure.
 */
package com.solreren.doc.ui.fragments.spacare.bookspa

import com.solreren.doc.ui.base.BaseMvpView

public interface SpaBookingView : BaseMvpView {
    fun onSpaBookingSuccess(mobileMsg: String)
    fun onSpaBookingFailure(mobileMsg: String)
}
