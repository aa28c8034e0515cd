/*
 * Has callbacks for three outcomes: a new restore ID, an error message, or an auth failure.
 */
package com.solreren.doc.data.network.models.freshChat

interface OnUpdateFreshChatListener
{
    fun updateFreshChatID(restoreID: String)
    fun onError(message:String)
    fun onAuthFail()
}
