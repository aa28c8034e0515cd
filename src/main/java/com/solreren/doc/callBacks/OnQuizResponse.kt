package com.solreren.doc.callBacks

import com.google.gson.JsonObject
import com.solreren.doc.data.network.models.quiz.ModelQuizDetailsResponse
import com.solreren.doc.data.network.models.quiz.ModelQuizLeaderboardResponse
import com.solreren.doc.data.network.models.quiz.QuizList
import java.text.ParseException
import java.util.ArrayList

/**
 * Collects every quiz callback: the quiz list, quiz details, submit, review as raw JSON, and the
 * leaderboard, plus two separate pairs of error and auth-failure hooks.
 */
interface OnQuizResponse {
    @Throws(ParseException::class)
    fun onQuizList(list: ArrayList<QuizList>)

    fun onQuizDetials(modelQuizDetailsResponse: ModelQuizDetailsResponse)

    fun onQuizSubmit(mobileMsg: String)

    fun onQuizReview(jo_quiz: JsonObject)

    fun onQuizLeaderBoard(modelQuizLeaderboardResponse: ModelQuizLeaderboardResponse)

    fun onError(mobileMsg: String)

    fun onAuthFail()
    /**
     * These Activity variants sit beside onError and onAuthFail, so implementers must handle both
     * pairs of error hooks.
     */
    fun onErrorActivity(mobileMsg: String)
    fun onAuthFailActivity()
}
