/*
 * Result callbacks for the list request: success, failure message, or authentication failure.
 */
package com.solreren.doc.ui.fragments.obituary

import com.solreren.doc.data.network.models.dashboard.ObituaryRead

interface OnObituaryListResponseListener {
    fun onObituaryListResponse(data: ArrayList<ObituaryRead>)
    fun onObituaryListFailResponse(mobileMsg: String)
    fun onAuthFail()
}
