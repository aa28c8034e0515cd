/*
 * Receives the outcome of a billers request, either the parsed response body or an error string.
 */
package com.solreren.doc.ui.fragments.dashboard.remoteCallbacks

import com.solreren.doc.data.network.models.quickteller.QuickTelllerResponse

interface OnGetQuickTellerBillersResponse {
    fun onGetBillersResponse(body: QuickTelllerResponse)
    fun onQuickTellerError(s: String)

}
