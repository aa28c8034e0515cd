/*
 * Callbacks the conversation screen implements to receive the messages returned by subscribing and
 * unsubscribing.
 */
package com.solreren.doc.ui.fragments.caseOfTheDayConversationFragment

import com.solreren.doc.ui.base.BaseMvpView

interface CasesOfTheWeekConversationView : BaseMvpView {

    fun onSubscribeFail(mobileMsg : String)
    fun onSubscribeSuccess(mobileMsg : String)

    fun onUnSubscribeFail(mobileMsg : String)
    fun onUnSubscribeSuccess(mobileMsg : String)


}
