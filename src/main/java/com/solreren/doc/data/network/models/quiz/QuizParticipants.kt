/*
 * Mutable participant row with the same nine string fields as Winner, but with no defaults.
 */
package com.solreren.doc.data.network.models.quiz

class QuizParticipants(
    var user_id: String,
    var rank:String,
    var name:String,
    var photo:String,
    var title:String,
    var avg_time:String,
    var self:String,
    var rightAnswers: String,
    var questions: String
)
