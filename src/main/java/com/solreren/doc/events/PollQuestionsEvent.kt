/*
 * Holds PostAnswerSubmitClick, which carries one PollQuestionRequest.
 */
package com.solreren.doc.events

import com.solreren.doc.data.network.models.dashboard.pollQuestion.PollQuestionRequest

class PollQuestionsEvent {
    class PostAnswerSubmitClick(val request: PollQuestionRequest)
}
