/*
 * Presenter actions for the chat screen: sending one message and starting to receive the room's
 * messages.
 */
package com.solreren.doc.ui.fragments.chat

import com.solreren.doc.data.network.models.chat.Chat
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface ChatMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {

    fun onSendMessageClick(msg: Chat)

    fun getMessages()
}
