/*
 * Holds a message's text with sender id, sender name and receiver id.
 */
package com.solreren.doc.data.network.models.chat

data class ChatModel(
    var senderID: String = "",
    var text: String = "",
    var senderName: String = "",
    var receiverID: String = ""
)
