/*
 * Callbacks for loading healthies data: the data on success, a message on failure, or an
 * authentication failure.
 */
package com.solreren.doc.ui.fragments.myHealthies.remoteCalls

import com.solreren.doc.data.network.models.myHealthies.MyHealthiesData

interface OnGetMyHealthiesResponseListener {
    fun onGetMyHealthiesSuccessResponse(data: MyHealthiesData)
    fun onGetMyHealthieFailureResponse(mobileMsg: String)
    fun onAuthFail()
}
