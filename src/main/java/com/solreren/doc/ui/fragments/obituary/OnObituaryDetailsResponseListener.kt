/*
 * Result callbacks for the details request: success, failure message, or authentication failure.
 */
package com.solreren.doc.ui.fragments.obituary

import com.solreren.doc.data.network.models.obituary.ObituaryDetailsResponse

interface OnObituaryDetailsResponseListener {
    fun onObituaryDetailsResponse(data: ObituaryDetailsResponse)
    fun onObituaryDetailsFailResponse(mobileMsg: String)
    fun onAuthFail()
}
