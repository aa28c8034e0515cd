/*
 * Describes one quiz with schedule, timing and status fields; all are strings except diffInSec,
 * which is a Long, and none has a default.
 */
package com.solreren.doc.data.network.models.quiz

class QuizList(
    val id: String,
    val title: String,
    val time_per_question: String,
    val image: String,
    val start_on: String,
    val end_on: String,
    val max_delay_allowed: String,
    val quizstatus: String,
    val quiznumber: String,
    val description: String,
    val questions: String,
    val diffInSec:Long,
    val status_code:String,
    val url: String
)
