/*
 * Gson holder whose nextQuiz stays null when the JSON lacks next_quiz.
 */
package com.solreren.doc.data.network.models.cassesOfTheWeek.nextQuiz

import com.google.gson.annotations.SerializedName

class NextQuizData {
    @SerializedName(value = "next_quiz")
    var nextQuiz: NextQuiz? = null
}
