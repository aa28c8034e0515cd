package com.solreren.doc.callBacks

import com.google.gson.JsonElement

/**
 * Hands back the save-member reply as raw JSON, an error message, or an authentication failure.
 */
interface OnSaveMemberListener {
    fun onSaveMemberResponse(body: JsonElement)
    fun onError(msg: String)
    fun onAuthFail()
}
