/*
 * Holds one message: sender and receiver names and uids, text, timestamp.
 */
package com.solreren.doc.data.network.models.chat

data class Chat(
    var sender: String = "",
    var receiver: String = "",
    var senderUid: String = "",
    var receiverUid: String = "",
    var message: String = "",
    var timestamp: Long = 0
)
