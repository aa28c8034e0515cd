/*
 * Holds one chat message as string fields for Firebase Realtime Database and flattens it into a
 * string map through toMap. The no-argument constructor leaves every field empty, so the database
 * can create an instance before filling its properties.
 */
package com.solreren.doc.data.network.models.conversation

import com.google.firebase.database.Exclude

class ModelMessage {
    var key: String = ""
    var senderId: String = ""
    var senderName: String = ""
    var speciality: String = ""
    var profilepic: String = ""
    var text: String = ""
    var timestamp: String = ""
    var modelKudosIds: String = ""

    constructor()
    /**
     * Takes key as the last argument although it is declared first, so positional callers must
     * keep this order.
     */
    constructor(
        senderId: String,
        senderName: String,
        speciality: String,
        profilepic: String,
        text: String,
        timestamp: String,
        modelKudosIds: String,
        key: String
    ) {
        this.key = key
        this.senderId = senderId
        this.senderName = senderName
        this.speciality = speciality
        this.profilepic = profilepic
        this.text = text
        this.timestamp = timestamp
        this.modelKudosIds = modelKudosIds
    }

    @Exclude
    fun toMap(): Map<String, String> {
        val result = HashMap<String, String>()
        result["key"] = key
        result["senderId"] = senderId
        result["senderName"] = senderName
        result["speciality"] = speciality
        result["profilepic"] = profilepic
        result["text"] = text
        result["timestamp"] = timestamp
        // Written under "kudos", not modelKudosIds, so this map key differs from the property
        // name.
        result["kudos"] = modelKudosIds
        return result
    }
}
