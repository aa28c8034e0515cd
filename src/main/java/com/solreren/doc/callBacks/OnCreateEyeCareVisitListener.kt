package com.solreren.doc.callBacks

import com.google.gson.JsonElement

/**
 * Result of booking an eye care visit.
 */
interface OnCreateEyeCareVisitListener {
    fun onCreateEyeCareVisit(body: JsonElement)
    fun onError(msg: String)
    fun onAuthFail()
}
