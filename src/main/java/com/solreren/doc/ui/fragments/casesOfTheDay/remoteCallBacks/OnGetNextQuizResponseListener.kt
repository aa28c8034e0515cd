/*
 * Declares the callbacks for fetching the next quiz: the quiz on success, a message on failure, or
 * auth failure.
 */
package com.solreren.doc.ui.fragments.casesOfTheDay.remoteCallBacks

import com.solreren.doc.data.network.models.cassesOfTheWeek.nextQuiz.NextQuiz

public interface OnGetNextQuizResponseListener {

    public fun onGetNextQuizResponse(nextQuiz: NextQuiz)
    public fun onGetNextQuizFAilureResponse(mobileMsg: String)
    public fun onAuthFail()
}
