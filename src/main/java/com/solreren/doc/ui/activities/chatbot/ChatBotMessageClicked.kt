package com.solreren.doc.ui.activities.chatbot

/**
 * Told which quick-reply option of a bot message was tapped; the text is sent as the user's
 * message.
 */
interface ChatBotMessageClicked {
    fun optionClicked(message: String)
}
