/*
 * Callback that receives the Chat object loaded for a conversation.
 */
package com.solreren.doc.ui.fragments.chat.callbacks

import com.solreren.doc.data.network.models.chat.Chat

interface OnGetMessagesResponseListener {

    fun onGetChatResponse(chat: Chat)
}
