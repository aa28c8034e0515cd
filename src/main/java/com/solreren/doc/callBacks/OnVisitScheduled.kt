package com.solreren.doc.callBacks

import com.google.gson.JsonElement

/**
 * Passes back the schedule-visit reply as raw JSON, an error message, or an authentication
 * failure.
 */
interface OnVisitScheduled {
    fun onVisitScheduled(body: JsonElement)
    fun onError(mobile_msg: String)
    fun onAuthFail()

}
