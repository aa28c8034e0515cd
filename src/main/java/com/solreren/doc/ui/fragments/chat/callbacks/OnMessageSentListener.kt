/*
 * Callback that receives a String once a chat message is sent.
 */
package com.solreren.doc.ui.fragments.chat.callbacks

interface OnMessageSentListener {

    fun onMessageSent(sent : String)
}
