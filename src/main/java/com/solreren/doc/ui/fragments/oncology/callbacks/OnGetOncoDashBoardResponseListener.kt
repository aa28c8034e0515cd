/*
 * Callbacks for oncology dashboard data, where success arrives through
 * onGetOncoDashBoardDataResponse rather than onSuccessResponse.
 */
package com.solreren.doc.ui.fragments.oncology.callbacks

import com.solreren.doc.ui.fragments.oncology.models.OncologyDashboardResponse

interface OnGetOncoDashBoardResponseListener {
    fun onGetOncoDashBoardDataResponse(data: OncologyDashboardResponse)

    fun onError(mobileMsg: String)

    fun onAuthFail()
}
