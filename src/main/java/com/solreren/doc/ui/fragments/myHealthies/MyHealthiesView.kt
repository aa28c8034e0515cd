/*
 * Callbacks a Healthies screen implements to receive loaded data or a failure message from the
 * presenter.
 */
package com.solreren.doc.ui.fragments.myHealthies

import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData
import com.solreren.doc.ui.base.BaseMvpView

interface MyHealthiesView : BaseMvpView {

  fun onGetMyHealthieFailureResponse(s: String)
    fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData)
}
