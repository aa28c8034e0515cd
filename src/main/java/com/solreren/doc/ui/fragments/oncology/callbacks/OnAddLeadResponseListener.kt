/*
 * Callbacks for an add-lead result: the parsed OncoAddLeadResponse, an error message, or an
 * authentication failure.
 */
package com.solreren.doc.ui.fragments.oncology.callbacks

import com.solreren.doc.ui.fragments.oncology.models.OncoAddLeadResponse

interface OnAddLeadResponseListener {
    fun onSuccessResponse(response: OncoAddLeadResponse)

    fun onError(mobileMsg: String)

    fun onAuthFail()
}
