/*
 * Callbacks that give a view the server message after a case post succeeds or fails.
 */
package com.solreren.doc.ui.fragments.postCaseOfTheDay.selectAuthor

import com.solreren.doc.ui.base.BaseMvpView

interface PostCaseOfTheDayView : BaseMvpView {
    fun onSubmitCaseOfTheDayResponse(mobile_msg: String)
    fun onSubmitCaseOfTheDayResponseFail(mobile_msg: String)
}
