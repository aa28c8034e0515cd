/*
 * Describes a chatbot reply: type, lists of speech and payload strings, sender and creation time.
 */
package com.solreren.doc.data.network.models.chatBot

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable read and write code for these fields.
 */
@Parcelize
data class ChatBotModel(
    var type: String = "",
    var speech: ArrayList<String> = arrayListOf(),
    var payload: ArrayList<String> = arrayListOf(),
    var senderName: String = "",
    var createdAt: String = ""

):Parcelable
