/*
 * Callbacks a presenter uses to return oncology results to a screen. Every method except
 * onAuthFail has an empty default body, so a screen overrides only the results it needs and the
 * rest are ignored.
 */
package com.solreren.doc.ui.fragments.oncology

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.fragments.oncology.models.OncoAddLeadResponse
import com.solreren.doc.ui.fragments.oncology.models.OncoCountryListWithCurrencyResponse
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineDetailsResponse
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineSearchResponse
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineTypeResponse
import com.solreren.doc.ui.fragments.oncology.models.OncologyDashboardResponse

interface OncologyDashBoardView : BaseMvpView {
    override fun onAuthFail()
    fun OnGetOncologyDashBoardResponse(data: OncologyDashboardResponse) {}
    fun OnGetOncologyDashBoardError(mobileMsg: String) {}
    /**
     * These five overloads differ only in response type, so the compiler picks the one that
     * matches the presenter's response object.
     */
    fun onSuccessResponse(response: OncoCountryListWithCurrencyResponse) {}
    fun onSuccessResponse(response: OncoMedicineSearchResponse) {}
    fun onSuccessResponse(response: OncoMedicineDetailsResponse) {}
    fun onSuccessResponse(response: OncoAddLeadResponse) {}
    fun onSuccessResponse(response: OncoMedicineTypeResponse) {}
}
