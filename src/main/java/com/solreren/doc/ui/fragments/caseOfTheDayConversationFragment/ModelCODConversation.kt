/*
 * Holds one conversation entry: sender fields, text and timestamp as nullable strings that default
 * to empty, an optional replied-to ModelMessage and a mutable list of kudos ids.
 */
package com.solreren.doc.ui.fragments.caseOfTheDayConversationFragment

import com.solreren.doc.data.network.models.conversation.ModelMessage

data class ModelCODConversation(

    var key: String? = "",
    var senderId: String? = "",
    var senderName: String? = "",
    var speciality: String? = "",
    var profilepic: String? = "",
    var text: String? = "",
    var timestamp: String? = "",

    var modelMessageReply: ModelMessage? = null,
    var kudosids: ArrayList<String> = arrayListOf()


)
