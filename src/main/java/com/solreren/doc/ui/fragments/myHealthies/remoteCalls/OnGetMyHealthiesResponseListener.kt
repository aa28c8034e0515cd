package com.solreren.doc.ui.fragments.myHealthies.remoteCalls

import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData

/**
 * A success can still carry null data, so check it before reading.
 */
interface OnGetMyHealthiesResponseListener {
    fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData?)
    fun onGetMyHealthieFailureResponse(mobileMsg: String)
    fun onAuthFail()
}
