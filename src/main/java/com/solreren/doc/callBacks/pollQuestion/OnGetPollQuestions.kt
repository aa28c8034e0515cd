package com.solreren.doc.callBacks.pollQuestion

import com.solreren.doc.data.network.models.dashboard.pollQuestion.PollQuestionResponse

/**
 * Delivers poll questions as a parsed response, or signals an authentication failure or an error
 * message instead of the questions.
 */
interface OnGetPollQuestions {
    fun onGetPollQuestionResponse(response: PollQuestionResponse)
    fun onAuthFail()
    fun onGetPollQuestionError(msg: String)
}
