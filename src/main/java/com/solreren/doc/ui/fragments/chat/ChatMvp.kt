/*
 * Callbacks the chat presenter calls to report a sent message and each received one.
 */
package com.solreren.doc.ui.fragments.chat

import com.solreren.doc.data.network.models.chat.Chat
import com.solreren.doc.ui.base.BaseMvpView

interface ChatMvp : BaseMvpView {
    fun onMessageSentResponse(sent: String)
    fun onGetChatResponse(chat: Chat)
}
