/*
 * Callback set through which a spa list request reports its items, a failure message, or an
 * authorization failure.
 */
package com.solreren.doc.ui.fragments.spacare.spalist

import com.solreren.doc.data.network.models.spacare.ModelSpacareItem

interface OnGetSpaListResponseListener {
    fun onGetSpaListSuccess(data: ArrayList<ModelSpacareItem>)
    fun onGetSpaListFailure(mobileMsg: String)
    fun onAuthFail()
}
