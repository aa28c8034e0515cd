/*
 * Holds one quiz question with its picture, up to six option texts and a list of answer options,
 * each field defaulting to empty.
 */
package com.solreren.doc.ui.activities.quizanswer

data class ListItemQuizQuestion(
    val id: String? = "",
    val pic: String? = "",
    val question: String? = "",
    val opt1: String? = "",
    val opt2: String? = "",
    val opt3: String? = "",
    val opt4: String? = "",
    val opt5: String? = "",
    val opt6: String? = "",
    val arrOptions: ArrayList<AnswerOption> = arrayListOf()
)
