/*
 * Has one callback for a received fresh chat ID string and one for an error message.
 */
package com.solreren.doc.data.network.models.freshChat

interface OnGetFreshChatIDListener {
    fun onGetFreshChatID(freshchatID: String)
    fun onError(message:String)
}
