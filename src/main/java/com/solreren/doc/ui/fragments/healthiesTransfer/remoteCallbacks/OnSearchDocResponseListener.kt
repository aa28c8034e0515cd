/*
 * Callback contract for a doctor search, with one success, one error and one
 * authentication-failure outcome.
 */
package com.solreren.doc.ui.fragments.healthiesTransfer.remoteCallbacks

import com.solreren.doc.data.network.models.searchDoc.DocData

interface OnSearchDocResponseListener {
    fun onGetDocDataResponse(data: DocData)
    fun onGetDocDataError(mobileMsg: String)
    fun onAuthFail()
}
