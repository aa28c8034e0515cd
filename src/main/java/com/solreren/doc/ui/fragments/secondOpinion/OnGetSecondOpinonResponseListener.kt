/*
 * Callback contract through which an interactor reports a second-opinion list load: rows, a
 * failure message, or an auth failure.
 */
package com.solreren.doc.ui.fragments.secondOpinion

import com.solreren.doc.data.network.models.secondopinion.SecondOpinionData

interface OnGetSecondOpinonResponseListener {

    fun onGetSecondOpinionResponse(data: ArrayList<SecondOpinionData>)

    fun onGetSecondOpinionResponseFail(mobileMsg: String)

    fun onAuthFail()

}
