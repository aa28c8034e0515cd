/*
 * Holds a reply to a chat message. It has the same sender, text and kudos fields as ModelMessage,
 * plus the message being answered. toMap builds the map that is written out for it.
 */
package com.solreren.doc.data.network.models.conversation

import com.google.firebase.database.Exclude

class ModelMessageReply {
    var senderId: String = ""
    var senderName: String = ""
    var speciality: String = ""
    var profilepic: String = ""
    var text: String = ""
    var timestamp: String = ""
    /**
     * Defaults to an empty ModelMessage, so a reply built with the no-argument constructor never
     * holds null here.
     */
    var modelMessage = ModelMessage()
    var modelKudosIds: String = ""

    constructor()
    constructor(
        senderId: String,
        senderName: String,
        speciality: String,
        profilepic: String,
        text: String,
        timestamp: String,
        modelMessage: ModelMessage,
        modelKudosIds: String
    ) {
        this.senderId = senderId
        this.senderName = senderName
        this.speciality = speciality
        this.profilepic = profilepic
        this.text = text
        this.timestamp = timestamp
        this.modelMessage = modelMessage
        this.modelKudosIds = modelKudosIds
    }

    @Exclude
    fun toMap(): Map<Any, Any> {
        val result = HashMap<Any, Any>()
        result["senderId"] = senderId
        result["senderName"] = senderName
        result["speciality"] = speciality
        result["profilepic"] = profilepic
        result["text"] = text
        result["timestamp"] = timestamp
        // Stores the ModelMessage object itself, not its toMap result, which is why this map's
        // values are typed Any rather than String.
        result["replyto"] = modelMessage
        result["kudos"] = modelKudosIds
        return result
    }
}
