/*
 * Relays a quiz leaderboard response to the same OnQuizResponse listener that receives quiz
 * details, through onQuizLeaderBoard. It follows the same status and error routing as the quiz
 * detail callback, except that unexpected codes fall back to the HTTP reason phrase.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnQuizResponse
import com.solreren.doc.data.network.models.quiz.ModelQuizLeaderboardResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuizLeaderBoardCallback(private val response: OnQuizResponse) : Callback<ModelQuizLeaderboardResponse> {
    override fun onResponse(call: Call<ModelQuizLeaderboardResponse?>, res: Response<ModelQuizLeaderboardResponse?>) {
        when (res.code()) {
            200 -> {
                if (res.body() != null) {
                    // Besides HTTP 200, the body's status must be 1, and any other value reports
                    // mobile_msg or a generic message.
                    if (res.body()?.status == 1) {
                        response.onQuizLeaderBoard(res.body()!!)
                    } else {
                        response.onErrorActivity(res.body()?.mobile_msg ?: "Something went wrong")
                    }
                }
            }

            // Codes other than 200 and 401 use the raw error body text, or the HTTP reason phrase
            // when there is no error body.
            401 -> response.onAuthFailActivity()
            else -> response.onErrorActivity(res.errorBody()?.string() ?: res.message())
        }
    }

    override fun onFailure(call: Call<ModelQuizLeaderboardResponse?>, t: Throwable) {
        // Covers calls that got no HTTP response, reporting the exception message or its string
        // form.
        response.onErrorActivity(t.message ?: t.toString())
    }
}
