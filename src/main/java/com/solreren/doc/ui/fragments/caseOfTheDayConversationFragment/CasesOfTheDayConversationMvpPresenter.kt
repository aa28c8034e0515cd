/*
 * Presenter contract for subscribing to and unsubscribing from a conversation channel with a
 * token.
 */
package com.solreren.doc.ui.fragments.caseOfTheDayConversationFragment

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface CasesOfTheDayConversationMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
    fun subscribeToChannel(token: String,channel_id: String)
    fun unSubscribeToChannel(token: String,channel_id: String)
}
