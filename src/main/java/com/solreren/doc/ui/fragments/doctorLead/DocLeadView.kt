/*
 * Callbacks DocLeadPresenter delivers to its view: the submission result message, a failure
 * message, and the validated mobile number.
 */
package com.solreren.doc.ui.fragments.doctorLead

import com.solreren.doc.ui.base.BaseMvpView

interface DocLeadView : BaseMvpView {

    fun onDocLeadResponse(mobileMsg: String)

    fun onDocLeadResponseFail(mobileMsg: String)

    fun onValidationSuccess(mobile: String)

}
