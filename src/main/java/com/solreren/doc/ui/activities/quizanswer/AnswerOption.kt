package com.solreren.doc.ui.activities.quizanswer

/**
 * One answer a quiz question offers. optionNo is the option's number ("1" to "6"), which is what
 * QuizAnsweringActivity submits as the answer and what the review compares with right_option.
 */
data class AnswerOption(
    val optionNo: String = "",
    val optionText: String = ""
)
