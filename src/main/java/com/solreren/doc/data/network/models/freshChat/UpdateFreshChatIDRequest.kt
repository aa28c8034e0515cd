/*
 * Holds the single fresh_chat_id string to send, which is empty by default.
 */
package com.solreren.doc.data.network.models.freshChat

class UpdateFreshChatIDRequest {
    var fresh_chat_id: String = ""
}
