package com.solreren.doc.ui.activities.quizanswer

/**
 * One reviewed question: its six options, the right option and the option the doctor chose, both
 * as option numbers.
 */
data class ListItemQuizAnswerReview(
    val id: String? = "",
    val pic: String? = "",
    val question: String? = "",
    val opt1: String? = "",
    val opt2: String? = "",
    val opt3: String? = "",
    val opt4: String? = "",
    val opt5: String? = "",
    val opt6: String? = "",
    val rightOption: String? = "",
    val yourAnswer: String? = ""
)
