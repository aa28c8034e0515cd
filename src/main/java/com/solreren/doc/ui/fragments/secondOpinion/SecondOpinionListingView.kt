/*
 * View contract for the second-opinion list: receives the loaded rows or a failure message to
 * show.
 */
package com.solreren.doc.ui.fragments.secondOpinion

import com.solreren.doc.data.network.models.secondopinion.SecondOpinionData
import com.solreren.doc.ui.base.BaseMvpView

interface SecondOpinionListingView : BaseMvpView {

    fun onGetSecondOpinionResponse(data: ArrayList<SecondOpinionData>)
    fun onSecondOpinionResponseFailure(mobileMsg: String)

}
