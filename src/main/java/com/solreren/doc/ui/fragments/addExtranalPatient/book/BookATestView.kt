/*
 * Callbacks a booking screen receives with the healthies balance, or with a failure message.
 */
package com.solreren.doc.ui.fragments.addExtranalPatient.book

import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData
import com.solreren.doc.ui.base.BaseMvpView

interface BookATestView : BaseMvpView {

    fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData)

    fun onGetMyHealthieFailureResponse(s: String)
}
