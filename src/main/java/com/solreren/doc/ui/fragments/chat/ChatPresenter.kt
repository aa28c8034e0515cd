/*
 * Connects the chat view to ChatInteractor: outgoing messages go to the interactor, and its
 * callbacks are relayed to the attached view. Detaching stops the room listener before the base
 * class clears the view.
 */
package com.solreren.doc.ui.fragments.chat

import com.solreren.doc.data.network.models.chat.Chat
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.chat.callbacks.OnGetMessagesResponseListener
import com.solreren.doc.ui.fragments.chat.callbacks.OnMessageSentListener

class ChatPresenter<V : ChatMvp> : BasePresenter<V>(), ChatMvpPresenter<V> {

    internal var chatInteractor: ChatInteractor = ChatInteractor()

    override fun onSendMessageClick(msg: Chat) {
        chatInteractor.sendMsgToFirebase(msg, object : OnMessageSentListener {
            override fun onMessageSent(sent: String) {
                // Assumes a view is attached, since this runs right after the send is issued.
                mvpView!!.onMessageSentResponse(sent)
            }
        })
    }

    override fun getMessages() {
        chatInteractor.getMessages(object : OnGetMessagesResponseListener {
            override fun onGetChatResponse(chat: Chat) {
                // Runs once per message, for history and for live updates alike; messages that
                // arrive while no view is attached are skipped.
                mvpView?.onGetChatResponse(chat)
            }
        })
    }

    override fun onDetach() {
        // Stopping first means no later message is left to be forwarded once the view is cleared.
        chatInteractor.stopMessages()
        super.onDetach()
    }

}
